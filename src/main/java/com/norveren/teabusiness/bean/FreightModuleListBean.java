/*
 * Holds the store's freight templates. Each has a default fee, a free-shipping piece count and
 * region-specific entries.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * findFreightTemplateList 的回复：运费模板列表。
 */
public class FreightModuleListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a whole template, with its region entries, can be passed between screens.
     */
    public static class DataBean implements Serializable {
        private String fareTemplateId;
        private String tepleteName;
        private BigDecimal carryModePiece;//默认运费
        private int carryModePostage;//满多少件包邮，0 为不包邮
        /**
         * Region-specific entries, alongside the default values in carryModePiece and
         * carryModePostage.
         */
        private List<InclPostageProvisosBean> inclPostageProvisos;

        public String getFareTemplateId() {
            return fareTemplateId;
        }

        public String getTepleteName() {
            return tepleteName;
        }

        public BigDecimal getCarryModePiece() {
            return carryModePiece;
        }

        public int getCarryModePostage() {
            return carryModePostage;
        }

        public List<InclPostageProvisosBean> getInclPostageProvisos() {
            return inclPostageProvisos;
        }

        /**
         * Serializable with its template. Fees are BigDecimal, so amounts keep exact decimal
         * values.
         */
        public static class InclPostageProvisosBean implements Serializable {
            private String region;//省份id，逗号分隔
            private String regionName;
            private BigDecimal pieceno;//运费
            private int postage;//满多少件包邮，0 为不包邮

            public String getRegion() {
                return region;
            }

            public String getRegionName() {
                return regionName;
            }

            public BigDecimal getPieceno() {
                return pieceno;
            }

            public int getPostage() {
                return postage;
            }
        }
    }
}
