/*
 * LiteOrm entity storing one search keyword in column _key, with an auto-increment long primary
 * key kept in column _keyId.
 */
package com.landetra.taohuichang.search.Model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class SearchKey implements Serializable{

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_keyId")
    public long keyId;
    @Column("_key")
    public String key;

    public SearchKey(String key) {
        this.key = key;
    }


}
