/*
 * Stand-in MS requests of the start and the news screens: version check (90), server list (-33),
 * announcements (-80) with their pages, the news pages (-78) with their articles.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MsMarket {

    /** The app's version as the stand-in knows it; a higher one sends the app to the update page. */
    static String otaVersion = "1.0";

    static final List<JSONObject> announcements = new ArrayList<>();
    static final List<JSONObject> news = new ArrayList<>();

    static void register(StandIns s) throws Exception {
        MsStandIn ms = s.ms;
        announcements.clear();
        news.clear();
        String today = String.valueOf(s.market.today);
        String day = today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6);
        String[][] notices = {
                {"交易时间调整通知", "本周五夜盘交易暂停一次，周一恢复正常。"},
                {"保证金比例调整", "自下一交易日起白银100保证金比例调整为10%。"},
                {"系统升级公告", "本周六凌晨系统升级，期间暂停出入金。"}};
        for (int i = 0; i < notices.length; i++) {
            announcements.add(new JSONObject().put("Id", i + 1).put("Theme", notices[i][0])
                    .put("Theme_time", day + String.format(" %02d:30:00", 8 + i)).put("Remark", notices[i][1]));
        }
        String[] sources = {"贵金属日报", "财经快讯", "市场观察"};
        for (int i = 1; i <= 25; i++) {
            news.add(new JSONObject().put("Title", "贵金属市场简讯 第" + i + "期")
                    .put("Href", ms.base() + "/news/article?id=" + i).put("Date", day)
                    .put("Source", sources[i % sources.length]));
        }

        ms.on(90, (req, form) -> new JSONObject().put("Ota_version", otaVersion)
                .put("Update_url", ms.base() + "/app/update.apk")
                .put("Date", String.valueOf(s.market.today)).put("TradeDate", String.valueOf(s.market.today)));
        ms.on(-33, (req, form) -> new JSONArray()
                .put(new JSONObject().put("Host", "127.0.0.1").put("Port", String.valueOf(com.daldanix.config.Config.QS_SERVER_PORT)).put("Type", "0"))
                .put(new JSONObject().put("Host", "127.0.0.1").put("Port", String.valueOf(com.daldanix.config.Config.TS_SERVER_PORT)).put("Type", "1")));
        ms.on(-80, (req, form) -> new JSONArray(announcements));
        ms.page("/app/renderKindEditor", (req, q) -> {
            for (JSONObject a : announcements) {
                if (String.valueOf(a.getInt("Id")).equals(q.get("id"))) {
                    return "<html><body><h3>" + a.getString("Theme") + "</h3><p>" + a.getString("Remark") + "</p></body></html>";
                }
            }
            return "<html><body>公告不存在</body></html>";
        });
        ms.on(-78, (req, form) -> {
            int index = req.getInt("PageIndex"), size = req.getInt("PageSize");
            int from = (index - 1) * size;
            if (index < 1 || from >= news.size()) return new JSONObject().put("ErrMsg", "没有更多数据");
            return new JSONObject().put("Infos", new JSONArray(news.subList(from, Math.min(news.size(), from + size))));
        });
        ms.page("/news/article", (req, q) -> {
            int id = Integer.parseInt(q.getOrDefault("id", "0"));
            if (id < 1 || id > news.size()) return "<html><body>文章不存在</body></html>";
            JSONObject n = news.get(id - 1);
            return "<html><body><h3>" + n.getString("Title") + "</h3><p>" + n.getString("Source") + " " + n.getString("Date")
                    + "</p><p>今日贵金属市场窄幅震荡，成交平稳。</p></body></html>";
        });
    }
}
