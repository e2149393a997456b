/*
 * Gson target for the province, city and district JSON read by ReadJsonTools. Gson fills the
 * fields by their names (data, name, city, area) through reflection, so there are no setters, and
 * a key missing from the JSON leaves its field null.
 */
package com.norveren.teabusiness.tools.pickview.bean;

import java.util.List;

/**
 * 省市区数据：data 为省，省下 city 为市，市下 area 为区县名称。
 */
public class CityBean {
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public static class Province {
        private String name;
        private List<City> city;

        public String getName() {
            return name;
        }

        public List<City> getCity() {
            return city;
        }
    }

    public static class City {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
