/*
 * Serializable date theme record with a long id, creation and end dates held as unparsed strings,
 * and the theme text; the class has setters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class DateTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    private long themeId;
    private String createDate;
    private String endDate;
    private String theme;

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
