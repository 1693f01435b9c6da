/*
 * Serializable pair of a display name and whether it is checked.
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;

public class SelectedModel implements Serializable {

    public String name;
    public Boolean isChecked;

}
