/*
 * DBFlow table model for a stored JSON entry with an int type, linked to a User by email;
 * Collect_Table holds its adapter.
 */
package com.gartalin.moudle_app.base.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ForeignKey;
import com.raizlabs.android.dbflow.annotation.ForeignKeyReference;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

@Table(database = MyDatabase.class, name = "Collect")
public class Collect {

    /**
     * Stored as the column user_email, pointing at User's email; only the email is read back when
     * loading.
     */
    @ForeignKey(references = {@ForeignKeyReference(columnName = "user_email",
            columnType = String.class,
            foreignKeyColumnName = "email")})
    public User user;
    @PrimaryKey(autoincrement = true)
    public int id;
    @Column
    public String json;
    @Column
    public int type;


}
