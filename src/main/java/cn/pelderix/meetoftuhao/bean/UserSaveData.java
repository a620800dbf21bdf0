/*
 * Serializable pair of a User and its UserDataConfig; both fields are public and either may be
 * null.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// The logged-in user and its config, saved together in the object cache.
public class UserSaveData implements Serializable {
    private static final long serialVersionUID = 1L;

    public User user;
    public UserDataConfig config;
}
