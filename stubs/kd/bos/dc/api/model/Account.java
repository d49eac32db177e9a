package kd.bos.dc.api.model;

/** Stand-in for the platform: a data center. */
public class Account {

    private final String accountId;

    public Account(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
