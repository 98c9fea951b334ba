package com.dorranix.app.market.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The home page's summary, kept as one row: DbOpts.updateIndex sets db_id and id to 1.
 */
@Table(name="home_index")
public class IndexBean {

    @Column(name = "db_id", isId = true)
    private int db_id;

    @Column(name="id")
    private int id;
    @Column(name="parkId")
    private String parkId;
    @Column(name="parkSpaceCount")
    private String parkSpaceCount;
    @Column(name="freeCount")
    private String freeCount;
    @Column(name="todoCount")
    private String todoCount;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
