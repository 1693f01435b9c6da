/*
 * Serializable holder for a list of popular search names, initially empty.
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHotResult implements Serializable {

    public List<String> names = new ArrayList<String>();

}
