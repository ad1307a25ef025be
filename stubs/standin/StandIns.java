/*
 * Starts the stand-in servers (MS over HTTP, QS and TS over TCP) in this process on 127.0.0.1 and points the
 * app's Config at them, so that no run or test reaches the fixed address the app names.
 */
package standin;

import com.daldanix.config.Config;

public final class StandIns {

    public final Market market = new Market();
    public final Exchange exchange = new Exchange(market);
    public final MsStandIn ms = new MsStandIn();
    public final QsStandIn qs = new QsStandIn(market);
    public final TsStandIn ts = new TsStandIn(exchange);

    public static StandIns start() throws Exception {
        StandIns s = new StandIns();
        s.ms.start();
        int qsPort = s.qs.start();
        int tsPort = s.ts.start();
        MsMarket.register(s);
        s.exchange.registerMs(s);
        Config.MS_SERVER_IP = "http://127.0.0.1:";
        Config.MS_SERVER_PORT = s.ms.port;
        String base = Config.MS_SERVER_IP + Config.MS_SERVER_PORT;
        Config.UPLOADURL = base + "/app/upload";
        Config.MS_SERVER_URL = base + "/app/tcrun";
        Config.APP_REGISTER_URL = base + "/hk/register";
        Config.RUJIN_HTTP_URL = base + "/pay/pos";
        Config.CHUJIN_HTTP_URL = base + "/kftpay/pay_to_bank_account";
        Config.SENDSMS_URL = base + "/sendsms";
        Config.VERIFYCODE_URL = base + "/verifycode";
        Config.QS_SERVER_URL = "127.0.0.1";
        Config.QS_SERVER_PORT = qsPort;
        Config.TS_SERVER_URL = "127.0.0.1";
        Config.TS_SERVER_PORT = tsPort;
        Config.QUOT_USER = QsStandIn.USER;
        Config.QUOT_PASS = QsStandIn.PASSWORD;
        return s;
    }

    public void stop() {
        qs.stop();
        ts.stop();
        ms.stop();
    }
}
