package com.dorranix.app.market.localstorage;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One cached string of DbOpts, stored under its key.
 */
@Table(name = "key_value")
public class KeyValueObject {

    @Column(name = "key", isId = true, autoGen = false)
    private String key;

    @Column(name = "value")
    private String value;

    public KeyValueObject() {
    }

    public KeyValueObject(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
