/*
 * Serializable holder of three lists: VipTag packages, privileges and phone bill names. getVipTags
 * and getTags return the same tags list reference. privileges has a setter but no getter, and the
 * phone bills are set through setPhoneBillNames.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Vip implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<VipTag> tags;
    private ArrayList<Privileges> privileges;
    private ArrayList<PhoneBillName> phoneBills;

    public ArrayList<VipTag> getVipTags() {
        return tags;
    }

    public ArrayList<VipTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<VipTag> tags) {
        this.tags = tags;
    }

    public void setPrivileges(ArrayList<Privileges> privileges) {
        this.privileges = privileges;
    }

    public ArrayList<PhoneBillName> getPhoneBills() {
        return phoneBills;
    }

    public void setPhoneBillNames(ArrayList<PhoneBillName> phoneBills) {
        this.phoneBills = phoneBills;
    }
}
