/*
 * One shared instance caches the balance, points and bank card, each null until set.
 * UserCenter.logOut clears the bank card; the balance and points change only through their
 * setters.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 钱包数据：余额、积分、银行卡
 */
public class WalletCenter {
    private static WalletCenter instance;
    private MoneyBean money;
    private MoneyBean credits;
    private BankBean bankBean;

    public static synchronized WalletCenter getInstance() {
        if (instance == null) {
            instance = new WalletCenter();
        }
        return instance;
    }

    public MoneyBean getMoney() {
        return money;
    }

    public void setMoney(MoneyBean money) {
        this.money = money;
    }

    public void setCredits(MoneyBean credits) {
        this.credits = credits;
    }

    public BankBean getBankBean() {
        return bankBean;
    }

    public void setBankBean(BankBean bankBean) {
        this.bankBean = bankBean;
    }
}
