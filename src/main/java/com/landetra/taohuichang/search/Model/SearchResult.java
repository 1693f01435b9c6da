/*
 * Serializable search response: a list of Store entries, initially empty, each with ids, name,
 * city, district, venue count and sort value.
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Serializable {

    public List<Store> stores = new ArrayList<Store>();

    public class Store {

        public Long id;
        public String name;
        public String city;
        public Long cityId;
        public String district;
        public Long districtId;
        public Long venueNum;
        public Long sort;

    }
}
