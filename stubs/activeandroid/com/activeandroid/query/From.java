/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid.java): a query's table, where clause and
 * its arguments, which go in as SQL parameters.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> mType;
    private String mWhere;
    private final List<String> mArguments = new ArrayList<>();

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        for (Object arg : args) {
            mArguments.add(String.valueOf(arg));
        }
        return this;
    }

    public List<T> execute() {
        return TableInfo.select(mType, mWhere, mArguments.toArray(new String[0]), null);
    }

    public T executeSingle() {
        List<T> rows = TableInfo.select(mType, mWhere, mArguments.toArray(new String[0]), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
