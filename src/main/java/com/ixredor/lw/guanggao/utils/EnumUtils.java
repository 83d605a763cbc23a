/*
 * Groups two enums that pair each constant with a fixed int code: payment methods coded 0 to 3 and
 * goods types coded 1 to 9. Callers read a code through getValue; neither enum offers a lookup
 * from a code back to its constant.
 */
package com.ixredor.lw.guanggao.utils;

public class EnumUtils {
    public enum PaymentMethod {
        //支付方式
        //积分支付
        INTEGRAL_PAYMENT(0),
        //余额支付
        BALANCE_PAYMENT(1),
        //微信支付
        WECHAT_PAYMENT(2),
        //支付宝支付
        ALIPAY_PAYMENT(3);

        /**
         * Set once by the constructor; here the code equals the declaration order, starting at 0.
         */
        private final int value;

        PaymentMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public enum GoodsTypeEnum {
        //商品类型
        // 衣
        YI(1),
        // 食
        SHI(2),
        //住
        ZHU(3),
        //行
        XING(4),
        YULE(5),
        WENHUA(6),
        JIAOYU(7),
        JIANKANG(8),
        XUNI(9);
        /**
         * Codes start at 1, so each is its ordinal plus one and cannot be swapped for ordinal()
         * without shifting every value.
         */
        private final int value;

        GoodsTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
