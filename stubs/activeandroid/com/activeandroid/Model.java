/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid.java): a row of a model's table.
 */
package com.activeandroid;

public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    /**
     * Inserts a new row, or updates the row this model was read from or saved as.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase(getClass()).insert(info.name, null, info.toValues(this));
        } else {
            ActiveAndroid.getDatabase(getClass()).update(info.name, info.toValues(this),
                    TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase(getClass()).delete(TableInfo.of(getClass()).name,
                    TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
            mId = null;
        }
    }
}
