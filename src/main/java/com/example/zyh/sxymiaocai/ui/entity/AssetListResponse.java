/*
 * Holds a server reply with one page of the user's purchase records. result and message report the
 * outcome. expSum, the spent total, sits at the top level beside data rather than inside it, so it
 * covers the reply as a whole and not just one record. Each class is Serializable, and all amounts
 * and times are kept as strings.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the user's purchase records and the spent total.
 */
public class AssetListResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Text, not a number: parse it before any arithmetic, and expect null when it was never set.
     */
    private String expSum;
    private AssetListData data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpSum() {
        return expSum;
    }

    public void setExpSum(String expSum) {
        this.expSum = expSum;
    }

    public AssetListData getData() {
        return data;
    }

    public void setData(AssetListData data) {
        this.data = data;
    }

    /**
     * One page of purchase records.
     */
    public static class AssetListData implements Serializable {
        private List<AssetItem> page;

        public List<AssetItem> getPage() {
            return page;
        }

        public void setPage(List<AssetItem> page) {
            this.page = page;
        }

        /**
         * A purchase: card type (TH199/TH999 or other), amount, card title and time.
         */
        public static class AssetItem implements Serializable {
            /**
             * Holds codes such as TH199 or TH999; cardtypetitle holds the readable title shown for
             * the card.
             */
            private String cardType;
            /**
             * The amount as text; summing records means parsing each one, and a null or
             * non-numeric value would fail there.
             */
            private String trxAmount;
            private String cardtypetitle;
            private String createTime;

            public String getCardType() {
                return cardType;
            }

            public void setCardType(String cardType) {
                this.cardType = cardType;
            }

            public String getTrxAmount() {
                return trxAmount;
            }

            public void setTrxAmount(String trxAmount) {
                this.trxAmount = trxAmount;
            }

            public String getCardtypetitle() {
                return cardtypetitle;
            }

            public void setCardtypetitle(String cardtypetitle) {
                this.cardtypetitle = cardtypetitle;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
