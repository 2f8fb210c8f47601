/*
 * Links one Account to one Well as a row in the AccountWell table, storing each as a foreign id in
 * the account_id and well_id columns.
 */
package com.welnevo.gambit.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AccountWell")
public class AccountWell {

    private static final String FIELD_NAME_ACCOUNT_ID = "account_id";
    private static final String FIELD_NAME_WELL_ID = "well_id";
    
    public AccountWell() {}

    public AccountWell(Account account, Well well) {
        this.account = account;
        this.well = well;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Derived on each call, not stored: account name u1 and well guid g7 give u1/g7. Both
     * references must be non-null.
     */
    public String getId() {
        return String.format("%s/%s", account.getName(), well.getGuid());
    }

    public Well getWell() {
        return well;
    }

    @DatabaseField(columnName=FIELD_NAME_ACCOUNT_ID, foreign=true)
    private Account account;

    @DatabaseField(columnName=FIELD_NAME_WELL_ID, foreign=true)
    private Well well;

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setId(String id) {}

    public void setWell(Well well) {
        this.well = well;
    }
}
