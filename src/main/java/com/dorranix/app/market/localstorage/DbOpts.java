package com.dorranix.app.market.localstorage;

import com.dorranix.app.market.bean.IndexBean;
import com.dorranix.app.market.bean.ParkSpaceBean;
import com.dorranix.app.market.bean.TodoBean;
import com.dorranix.app.market.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbOpts {

    /**
     * onUpgrade has an empty body, so changing the version number runs no migration code from this
     * class.
     */
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("jspark2.db")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    // 获取DbManager
    private DbManager db;
    {
        try {
            // If getDb throws, the exception is only printed and db stays null for every later
            // call.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setKeyValue(KeyValueObject keyValue) {
        try {
            db.saveOrUpdate(keyValue);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setKeyValue(String key, String value) {
        setKeyValue(new KeyValueObject(key, value));
    }
    public String getKeyValue(String key) {
        try {
            // Takes the first row whose key column equals key. The result is null both when no row
            // exists and when the query fails, so callers cannot tell the two apart.
            KeyValueObject entity = db.selector(KeyValueObject.class).where(WhereBuilder.b("key", "=", key)).findFirst();
            if(entity == null) return null;
            return  entity.getValue();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return  null;
    }

    public void delKeyValue(String key) {
        try {
            // Passes key as the id value, so a row is deleted only if its id equals this key.
            db.deleteById(KeyValueObject.class, key);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public long getKeyValueLong(String key) {
        String value = getKeyValue(key);
        // The result is 0 when the value is empty or StringUtils.isNumeric rejects it, so a stored
        // "0" and a missing key both read as 0.
        if(StringUtils.isEmpty(value)) return 0;

        if(StringUtils.isNumeric(value)) {
            return Long.parseLong(value);
        }

        return 0;
    }


    /*****************************************************************
     *                  本地数据库操作
     *****************************************************************/

    public void updateIndex(IndexBean bean) {
        try {
            // Forcing db_id and id to 1 keeps a single index row: each call overwrites the same
            // record, and findFirst in getIndex returns it.
            bean.setDb_id(1);
            bean.setId(1);

            IndexBean dbIndex=  db.findById(IndexBean.class,bean.getDb_id());

            // Both branches write the bean; the lookup only chooses between save and saveOrUpdate.
            if(dbIndex==null){
                // 数据不存在，新增
                db.save(bean);
            }else{
                // 数据已经存在， 更新。若不存在，则新增。
                db.saveOrUpdate(bean);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public IndexBean getIndex(){
        IndexBean dbIndex=  null;
        try {
            dbIndex= db.selector(IndexBean.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbIndex;
    }
    /*****************************************************************
     *                  车位信息
     *****************************************************************/
    public void updateParkSpace(ParkSpaceBean bean) {
        try {
            // 判断数据是否存在
            // 数据不存在， 新增。数据已存在，更新。
            ParkSpaceBean dbps= getParkSpaceByParkSpaceNumber(bean.getParkSpaceNumber());
            // A stored row with the same parkSpaceNumber lends its db_id, so saveOrUpdate targets
            // that row instead of inserting a duplicate.
            if(dbps!=null) {
                bean.setDb_id(dbps.getDb_id());
            }
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateParkSpaceAll(List<ParkSpaceBean> list) {
        // 先删除表中所有数据
        try {
            // If the delete fails, the loop still runs: old rows are matched by parkSpaceNumber
            // and overwritten, and rows whose number is absent from the list stay in the table.
            db.delete(ParkSpaceBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 重新写入
        for (ParkSpaceBean ps:list) {
            // Example: two beans both numbered "A1" in the list; the first is inserted, the second
            // finds it and overwrites it, leaving one row.
            updateParkSpace(ps);
        }
    }

    public List<ParkSpaceBean> getParkSpaceAll() {
        // 获取车位数据
        List<ParkSpaceBean> list= null;
        try {
            // Sorting is ascending on a text column, so "10" comes before "9". The list is null if
            // the query fails.
            list = db.selector(ParkSpaceBean.class).orderBy("parkSpaceNumber").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ParkSpaceBean getParkSpaceByParkSpaceNumber(String parkSpaceNumber ) {
        // 获取车位数据
        ParkSpaceBean dbps=  null;
        try {
            dbps= db.selector(ParkSpaceBean.class).where("parkSpaceNumber", "=" , parkSpaceNumber).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbps;
    }

    public ParkSpaceBean getParkSpaceByBillId(String billId ) {
        // 获取车位数据
        ParkSpaceBean dbps=  null;
        try {
            dbps= db.selector(ParkSpaceBean.class).where("billId", "=" , billId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbps;
    }

    /*****************************************************************
     *                  清单
     *****************************************************************/
    public void updateTodo(TodoBean bean) {
        try {
            // 判断数据是否存在
            // 数据不存在， 新增。数据已存在，更新。
            TodoBean dbTodo= getTodoById(bean.getId());

            // Works the same way as updateParkSpace, but matches on id.
            if(dbTodo!=null) {
                bean.setDb_id(dbTodo.getDb_id());
            }

            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateTodoAll(List<TodoBean> list) {
        // 先删除表中所有数据
        try {
            db.delete(TodoBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 重新写入
        for (TodoBean bean:list) {
            updateTodo(bean);
        }
    }

    public List<TodoBean> getTodoAll() {
        List<TodoBean> list= null;
        try {
            // The second argument makes the order descending, so the row with the highest db_id
            // comes first.
            list = db.selector(TodoBean.class).orderBy("db_id",true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public TodoBean getTodoById(String id ) {
        TodoBean dbTodo=  null;
        try {
            dbTodo= db.selector(TodoBean.class).where("id", "=" , id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbTodo;
    }

    public TodoBean getTodoByBillId(String billId ) {
        TodoBean dbTodo=  null;
        try {
            // When several rows share a billId, this picks the one with the greatest id in text
            // order.
            dbTodo= db.selector(TodoBean.class).where("billId", "=" , billId).orderBy("id",true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbTodo;
    }

    public TodoBean delTodoByBillId(String billId ) {
        TodoBean dbTodo=  getTodoByBillId(billId);

        if(dbTodo!=null) {
            try {
                // Only this single row is removed. The found bean is returned even if the delete
                // throws, so a non-null result does not prove the row is gone.
                db.delete(dbTodo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return dbTodo;
    }

}
