/*
 * Maps one row of the park_space table for the xUtils database layer. Each annotated field is
 * stored in a column of the same name, and DbOpts reads and fills rows through the plain getters
 * and setters. Every column except the integer db_id key holds a String, so prices, times and
 * numbers are kept as text.
 */
package com.dorranix.app.market.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="park_space")
public class  ParkSpaceBean {
    /**
     * db_id is the primary key. DbOpts.updateParkSpace copies it from the stored row with the same
     * parkSpaceNumber, so saveOrUpdate rewrites that row instead of adding another.
     */
    @Column(name = "db_id", isId = true)
    private int db_id;

    @Column(name="id")
    private	String	id;
    @Column(name="parkId")
    private	String	parkId;
    @Column(name="picType")
    private	String	picType;
    @Column(name="status")
    private	String	status;
    /**
     * btnTpey and btnType are two separate columns, each with its own getter and setter, so
     * writing one leaves the other unchanged.
     */
    @Column(name="btnTpey")
    private	String	btnTpey;
    @Column(name="btnType")
    private	String	btnType;
    @Column(name="usrfee_id")
    private	String	usrfee_id;
    @Column(name="statusNo")
    private	String	statusNo;
    @Column(name="plateNumber")
    private	String	plateNumber;
    /**
     * DbOpts.getParkSpaceByBillId looks rows up by billId and returns only the first match.
     */
    @Column(name="billId")
    private	String	billId;
    /**
     * price, time and starttime are text columns, so any arithmetic or sorting on them compares
     * strings unless they are parsed first.
     */
    @Column(name="price")
    private	String	price;
    @Column(name="time")
    private	String	time;
    @Column(name="starttime")
    private	String	starttime;
    @Column(name="picCarType")
    private	String	picCarType;
    /**
     * DbOpts matches on parkSpaceNumber when updating and sorts by it in getParkSpaceAll, so two
     * beans with the same value end up as one row.
     */
    @Column(name="parkSpaceNumber")
    private	String	parkSpaceNumber;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public	String	getUsrfee_id(){
        return	usrfee_id;
    }

    public	void	setUsrfee_id(String	usrfee_id){
        this.usrfee_id=	usrfee_id;
    }

    public	String	getBillId(){
        return	billId;
    }

    public	void	setBillId(String	billId){
        this.billId=	billId;
    }

    public	String	getParkSpaceNumber(){
        return	parkSpaceNumber;
    }

    public	void	setParkSpaceNumber(String	parkSpaceNumber){
        this.parkSpaceNumber=	parkSpaceNumber;
    }

    public	String	getPlateNumber(){
        return	plateNumber;
    }

    public	void	setPlateNumber(String	plateNumber){
        this.plateNumber=	plateNumber;
    }
    public	String	getTime(){
        return	time;
    }

    public	void	setTime(String	time){
        this.time=	time;
    }
    public	String	getPicCarType(){
        return	picCarType;
    }

    public	void	setPicCarType(String	picCarType){
        this.picCarType=	picCarType;
    }
    public	String	getStarttime(){
        return	starttime;
    }

    public	void	setStarttime(String	starttime){
        this.starttime=	starttime;
    }
    public	String	getId(){
        return	id;
    }

    public	void	setId(String	id){
        this.id=	id;
    }
    public	String	getParkId(){
        return	parkId;
    }

    public	void	setParkId(String	parkId){
        this.parkId=	parkId;
    }
    public	String	getPicType(){
        return	picType;
    }

    public	void	setPicType(String	picType){
        this.picType=	picType;
    }
    public	String	getStatus(){
        return	status;
    }

    public	void	setStatus(String	status){
        this.status=	status;
    }
    public	String	getStatusNo(){
        return	statusNo;
    }

    public	void	setStatusNo(String	statusNo){
        this.statusNo=	statusNo;
    }

    public	String	getPrice(){
        return	price;
    }

    public	void	setPrice(String	price){
        this.price=	price;
    }
    public	String	getBtnTpey(){
        return	btnTpey;
    }

    public	void	setBtnTpey(String	btnTpey){
        this.btnTpey=	btnTpey;
    }
    public	String	getBtnType(){
        return	btnType;
    }

    public	void	setBtnType(String	btnType){
        this.btnType=	btnType;
    }
}
