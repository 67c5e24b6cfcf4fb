/*
 * Carries one purchase request between game code and the SDK: the product, price, order id,
 * pass-through data, callback address, rate, currency and the buyer's role. It has two transport
 * forms. One is an Android Parcel for passing between components. The other is a JSON string built
 * by getPayInfo and read back by the string constructor. Each form carries a different subset of
 * the fields, so a value set on one side may arrive as its default on the other.
 */
package com.weltanor.libs.pay;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class QPayInfo implements Parcelable {

    private String cpOrderId;// 开发商订单号
    private String proName;// 计费点名称
    private String proDes;// 计费点描述
    private String price;// 计费点价格
    private String proId;// 计费点号码
    /**
     * The only numeric field; it travels in the parcel but not in the JSON form.
     */
    private int amount;
    private String notify_url; //游戏回调地址
    private String cpExt;//游戏透传参数

    /**
     * Kept in memory only, because neither the parcel nor the JSON form includes it.
     */
    private RoleInfo roleInfo;// 角色信息

    private String rate;
    private String currency;

    public static final Creator<QPayInfo> CREATOR = new Creator<QPayInfo>() {
        @Override
        public QPayInfo createFromParcel(Parcel source) {
            // Reads must follow the exact order of writeToParcel, including the int amount in the
            // seventh slot, because a Parcel carries no field names.
            QPayInfo payInfo = new QPayInfo();
            payInfo.setCpOrderId(source.readString());
            payInfo.setProName(source.readString());
            payInfo.setProDes(source.readString());
            payInfo.setPrice(source.readString());
            payInfo.setProId(source.readString());
            payInfo.setCpExt(source.readString());
            payInfo.setAmount(source.readInt());
            payInfo.setNotify_url(source.readString());
            payInfo.setRate(source.readString());
            payInfo.setCurrency(source.readString());
            return payInfo;
        }

        @Override
        public QPayInfo[] newArray(int size) {
            return new QPayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values are written in a fixed order. writeString accepts null, so unset fields
        // arrive as null.
        dest.writeString(cpOrderId);
        dest.writeString(proName);
        dest.writeString(proDes);
        dest.writeString(price);
        dest.writeString(proId);
        dest.writeString(cpExt);
        dest.writeInt(amount);
        dest.writeString(notify_url);
        dest.writeString(rate);
        dest.writeString(currency);
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProDes() {
        return proDes;
    }

    public void setProDes(String proDes) {
        this.proDes = proDes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    /**
     * 获取支付參數的JSON字符串
     * @return
     */
    public String getPayInfo()
    {
        // org.json drops a key whose value is null, so unset fields are missing from the result
        // rather than appearing as null.
        JSONObject js = new JSONObject();
        try {
            js.put("cpOrderId",cpOrderId);
            js.put("proName",proName);
            js.put("proDes",proDes);
            js.put("price",price);
            js.put("proId",proId);
            js.put("cpExt",cpExt);
            js.put("rate",rate);
            js.put("currency",currency);
        } catch (JSONException e) {
            // On error, the object built so far is still serialized and returned.
            e.printStackTrace();
        }
        return js.toString();
    }

    /**
     * Leaves every field at its default; CREATOR uses it and then fills the fields through the
     * setters.
     */
    public  QPayInfo() {

    }

    /**
     * 从getPayInfo生成的JSON字符串解析支付參數
     * @param paydata
     */
    public QPayInfo(String paydata) {
        try {
            // Malformed input throws here and is caught below, which leaves every field null and
            // amount at 0.
            JSONObject js = new JSONObject(paydata);
            // A missing key falls back to null, so a round trip through getPayInfo brings unset
            // fields back as null. amount, notify_url and roleInfo are never read and keep their
            // defaults.
            this.cpOrderId = js.optString("cpOrderId", null);
            this.proName = js.optString("proName", null);
            this.proDes = js.optString("proDes", null);
            this.price = js.optString("price", null);
            this.proId = js.optString("proId", null);
            this.cpExt = js.optString("cpExt", null);
            this.rate = js.optString("rate", null);
            this.currency = js.optString("currency", null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        return "QPayInfo{" +
                "cpOrderId='" + cpOrderId + '\'' +
                ", proName='" + proName + '\'' +
                ", proDes='" + proDes + '\'' +
                ", price='" + price + '\'' +
                ", proId='" + proId + '\'' +
                ", cpExt='" + cpExt + '\'' +
                ", amount=" + amount +
                ", notify_url='" + notify_url + '\'' +
                ", rate='" + rate + '\'' +
                ", currency='" + currency + '\'' +
                ", roleInfo=" + roleInfo +
                '}';
    }
}
