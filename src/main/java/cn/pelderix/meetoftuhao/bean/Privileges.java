/*
 * Serializable holder of a privilege list and two texts, with setters only; setPrivileges keeps
 * the caller's list itself, not a copy.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Privileges implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> privileges;
    private String callText;
    private String upgradeText;

    public void setPrivileges(ArrayList<String> privileges) {
        this.privileges = privileges;
    }

    public void setCallText(String callText) {
        this.callText = callText;
    }

    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }
}
