/*
 * Serializable type with no fields or methods of its own; Dynamic holds lists of it.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// A comment of a photo post; a new post starts with an empty list of them.
public class DynamicComment implements Serializable {
    private static final long serialVersionUID = 1L;
}
