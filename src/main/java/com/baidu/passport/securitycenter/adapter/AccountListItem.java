/*
 * Copies an Account's fields and adds two list-display flags: enabled, true by default, and
 * selected, set at construction.
 */
package com.baidu.passport.securitycenter.adapter;

import com.baidu.passport.securitycenter.biz.dataobject.Account;

public class AccountListItem extends Account {

    private boolean enabled = true;
    private boolean selected;

    /**
     * Fields go through getters into the superclass constructor, and the portrait is set
     * afterwards because it is not a constructor argument.
     */
    public AccountListItem(Account account, boolean selected) {
        super(account.getBduss(), account.getPtoken(), account.getStoken(), account.getEmail(),
                account.getUid(), account.getUsername(), account.getDisplayName());
        setPortrait(account.getPortrait());
        this.selected = selected;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Equality and hashing stay those of Account, so neither flag affects them.
     */
    @Override
    public boolean equals(Object anObject) {
        return super.equals(anObject);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
