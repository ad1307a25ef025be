/*
 * Stand-in firm state behind the stand-in MS and TS: traders with their passwords, profile and funds.
 * Prices and money are integers in 1/1000 units, as on the wire.
 */
package standin;

import com.daldanix.utils.Aes;
import com.daldanix.utils.INBUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Exchange {

    public static class Trader {
        public final long id;
        public final String user;
        public String password, fundsPassword;
        /** Funds in 1/1000 yuan. */
        public long balance;
        /** The MS profile: every key of MS -91, filled and kept by MsAccount. */
        public final org.json.JSONObject profile = new org.json.JSONObject();
        /** Bank signing: Sign_type 1 signed / 0 unsigned, Sign_state 0 done / 1 in progress / 2 refused. */
        public int signType, signState;
        /** The signed bank account: the other keys of MS -124 (Bank_code, Account_no, Account_name, ...). */
        public org.json.JSONObject sign = new org.json.JSONObject();
        /** Opened on the web page without ID and bank details: MS login then sends UpdateAccountUrl. */
        public boolean mustUpdate;
        /** Deposit and withdrawal requests (MS -119), oldest first, as MS -111 lists them; kept by MsFunds. */
        public final java.util.List<org.json.JSONObject> inOut = new java.util.concurrent.CopyOnWriteArrayList<>();

        Trader(long id, String user, String password) {
            this.id = id;
            this.user = user;
            this.password = password;
            this.fundsPassword = password;
        }
    }

    public final Market market;
    public final Map<String, Trader> traders = new ConcurrentHashMap<>();
    public final Map<Long, Trader> tradersById = new ConcurrentHashMap<>();
    private long nextId = 80001;
    /** Feedback sent with MS -109 (Msg_title, Content, Nickname). */
    public final java.util.List<org.json.JSONObject> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();

    public Exchange(Market market) {
        this.market = market;
        add("demo001", "123456").balance = 1_000_000_000L;
    }

    public synchronized Trader add(String user, String password) {
        Trader t = new Trader(nextId++, user, password);
        traders.put(user, t);
        tradersById.put(t.id, t);
        return t;
    }

    /** Marks a password changed over MS: only its 16 MD5 digits (the token's plain text) are known. */
    public static final String DIGEST = "\0md5:";

    /** The password token the app sends: AES of the middle 16 MD5 hex digits. */
    public static byte[] token(String password) {
        return Aes.encrypt(password.startsWith(DIGEST) ? password.substring(DIGEST.length()) : INBUtils.getMD5Str(password));
    }

    /** Login over TS: the app sends the first 16 bytes of the token. */
    public Trader login(String user, byte[] token16) {
        Trader t = traders.get(user);
        if (t == null) return null;
        return Arrays.equals(Arrays.copyOf(token(t.password), 16), Arrays.copyOf(token16, 16)) ? t : null;
    }

    /** Registers the MS requests of the account, funds, report and subscription screens. */
    void registerMs(StandIns s) throws Exception {
        MsAccount.register(s);
        MsReports.register(s);
        MsFunds.register(s);
        MsIssues.register(s);
    }
}
