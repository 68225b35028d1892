/*
 * Holds one redemption entry: mobile number, request date and amount, all kept as the strings read
 * from the server's JSON. Rewards_MainActivity.parseRewards fills these objects and RewardsAdapter
 * displays them.
 */
package com.solmerio.spin99.rewards;

public class RewardRequest {

    private String mobile;
    private String requestDate;
    private String  amount;

    public String getAmount() {
        return amount;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
