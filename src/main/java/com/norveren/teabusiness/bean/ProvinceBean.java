/*
 * Holds the province list decoded from the findProvince reply; each DataBean pairs a province id
 * with its display name, and has getters only.
 */
package com.norveren.teabusiness.bean;

import java.util.List;

/**
 * findProvince 的回复：省份列表。
 */
public class ProvinceBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String provinceid;
        private String province;

        public String getProvinceid() {
            return provinceid;
        }

        public String getProvince() {
            return province;
        }
    }
}
