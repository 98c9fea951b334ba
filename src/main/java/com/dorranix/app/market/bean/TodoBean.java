package com.dorranix.app.market.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="todo")
public class TodoBean {

    /**
     * db_id is the primary key. DbOpts.updateTodo copies it from the stored row with the same id,
     * and getTodoAll sorts on it in descending order. Rows inserted later therefore come first,
     * while updated rows keep their place.
     */
    @Column(name = "db_id", isId = true)
    private int db_id;

    /**
     * id is the match key for DbOpts.updateTodo and getTodoById. Because it is a String, the
     * descending sort on it in getTodoByBillId compares text, so "9" ranks above "10".
     */
    @Column(name="id")
    private	String	id;
    @Column(name="msgtype")
    private	String	msgtype;
    /**
     * Several rows can share a billId, and DbOpts.delTodoByBillId removes only the one that
     * getTodoByBillId picks.
     */
    @Column(name="billId")
    private	String	billId;
    @Column(name="parkSpaceNumber")
    private	String	parkSpaceNumber;
    @Column(name="plateNumber")
    private String plateNumber;
    @Column(name="starttime")
    private String starttime;
    @Column(name="picCarType")
    private String picCarType;
    @Column(name="parkId")
    private String parkId;
    @Column(name="picType")
    private String picType;
    @Column(name="notice")
    private String notice;
    @Column(name="noticeTime")
    private String noticeTime;

    @Column(name="status")
    private	String	status;
    @Column(name="statusNo")
    private	String	statusNo;
    @Column(name="time")
    private	String	time;
    @Column(name="price")
    private	String	price;
    /**
     * btnTpey and btnType are separate columns with separate accessors, so setting one does not
     * touch the other.
     */
    @Column(name="btnTpey")
    private	String	btnTpey;
    @Column(name="btnType")
    private	String	btnType;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public	String	getId(){
        return	id;
    }

    public	void	setId(String	id){
        this.id=	id;
    }
    public	String	getMsgtype(){
        return	msgtype;
    }

    public	void	setMsgtype(String	msgtype){
        this.msgtype=	msgtype;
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
    public	String	getStarttime(){
        return	starttime;
    }

    public	void	setStarttime(String	starttime){
        this.starttime=	starttime;
    }
    public	String	getPicCarType(){
        return	picCarType;
    }

    public	void	setPicCarType(String	picCarType){
        this.picCarType=	picCarType;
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
    public	String	getNotice(){
        return	notice;
    }

    public	void	setNotice(String	notice){
        this.notice=	notice;
    }
    public	String	getNoticeTime(){
        return	noticeTime;
    }

    public	void	setNoticeTime(String	noticeTime){
        this.noticeTime=	noticeTime;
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
    public	String	getTime(){
        return	time;
    }

    public	void	setTime(String	time){
        this.time=	time;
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
