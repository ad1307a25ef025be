/*
 * Client protocol layer for a trading app. Requests are packed into little-endian binary structs
 * with JavaStruct and sent through an INBSocket. Replies come back through OnRecvBiz, which reads
 * the common header type and routes each packet to an answer method. Answer methods cut the body
 * after the header into typed records, update AppDataSource or INBKLineDataCenter, and post a
 * Message to the Handler given to setHandler, with the packet type as its what. Trade and quote
 * connections each live in a lazily created static instance, told apart by serverPort.
 * OnDisconnect sets bReConnect, so the next OnConnected logs in again with stored credentials.
 */
package com.daldanix.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.zalvelio.kline.INBKLineItemModel;
import cn.zalvelio.kline.datasource.INBKLineDataCenter;
import cn.zalvelio.kline.datasource.INBTraderSection;
import cn.zalvelio.kline.datasource.INBWareQuot;
import cn.zalvelio.tcp.INBSocket;

import com.daldanix.app.BullAppConfig;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.config.Config;
import com.daldanix.config.ConstantUtil;
import com.daldanix.network.entity.CheDanHeadAnsw;
import com.daldanix.network.entity.ContractHeadAnsw;
import com.daldanix.network.entity.ContractPageHeadAnsw;
import com.daldanix.network.entity.DelePageHeadAnsw;
import com.daldanix.network.entity.HEAD;
import com.daldanix.network.entity.HeadAnsw;
import com.daldanix.network.entity.LoginAnsw;
import com.daldanix.network.entity.OMMessageReq;
import com.daldanix.network.entity.OMQueryCheDanAnsw;
import com.daldanix.network.entity.OMQueryInOutMoneyAnsw;
import com.daldanix.network.entity.OMQueryInOutMoneyReq;
import com.daldanix.network.entity.OMQueryTraderWaterAnsw;
import com.daldanix.network.entity.OMQueryTraderWaterReq;
import com.daldanix.network.entity.PositionHeadAnsw;
import com.daldanix.network.entity.QCIdle;
import com.daldanix.network.entity.QCMarketDataAnsw;
import com.daldanix.network.entity.QCMarketDataHead;
import com.daldanix.network.entity.QCTraderSection;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareDataHead;
import com.daldanix.network.entity.QCWareDataReq;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.QCWareQuotHead;
import com.daldanix.network.entity.QCWareQuotReq;
import com.daldanix.network.entity.QCWareTrendAnsw;
import com.daldanix.network.entity.QCWareTrendHead;
import com.daldanix.network.entity.QCWareTrendReq;
import com.daldanix.network.entity.QCWareZixunReq;
import com.daldanix.network.entity.QcLoginAnsw;
import com.daldanix.network.entity.ReportHeadAnsw;
import com.daldanix.network.entity.TCChiCangQueryAnsw;
import com.daldanix.network.entity.TCContractAnsw;
import com.daldanix.network.entity.TCLoginReq;
import com.daldanix.network.entity.TCModifyPwdAnsw;
import com.daldanix.network.entity.TCModifyPwdReq;
import com.daldanix.network.entity.TCOrderAnsw;
import com.daldanix.network.entity.TCOrderQueryAnsw;
import com.daldanix.network.entity.TCOrderQueryReq;
import com.daldanix.network.entity.TCOrderReq;
import com.daldanix.network.entity.TCPageOrderQueryReq;
import com.daldanix.network.entity.TCSimulateRegisterAnsw;
import com.daldanix.network.entity.TCSimulateRegisterReq;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCTraderMoneyReq;
import com.daldanix.network.entity.TCUsefulQuanlityAnsw;
import com.daldanix.network.entity.TCUsefulQuanlityReq;
import com.daldanix.network.entity.TagQCWareDataHead;
import com.daldanix.network.entity.TagQCWareTickAnsw;
import com.daldanix.network.entity.TagQCWareTickReq;
import com.daldanix.utils.Aes;
import com.daldanix.utils.BytesUtil;
import com.daldanix.utils.INBUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import struct.JavaStruct;
import struct.StructException;

/**
 * 金牛项目与服务端数据交互类
 */
public class BullRequestManager implements INBSocket.SocketEvent
{
    /**
     * Socket for this instance, created by the private constructors with isReconnect on. The
     * no-argument constructor leaves it null, so an instance built that way needs one assigned
     * before any send or init.
     */
    public INBSocket sockManager = null;
    /**
     * Trade-server manager built by getTradeInstance. shutDownTS sets it back to null, so the next
     * call builds a new manager and socket.
     */
    private static BullRequestManager instanceTrade;
    /**
     * Quote-server manager built by getQuotInstance. shutDownQS sets it back to null, so the next
     * call builds a new one.
     */
    private static BullRequestManager instanceQuot;
    /**
     * Receiver of decoded answers. Methods such as modifyPwdAnsw, orderAnsw and tagQCWareTickAnsw
     * call sendMessage on it directly, so setHandler must run before those replies arrive. Others,
     * such as wareInitAnsw, skip posting when it is null.
     */
    private Handler handle = null;
    /**
     * Port this instance connected to. It is compared with Config.QS_SERVER_PORT and
     * Config.TS_SERVER_PORT to decide whether a login reply or a reconnect belongs to the quote or
     * the trade side. A port matching neither gets no login handling.
     */
    private int serverPort;
    /**
     * Static, so it is shared by every instance. It is set when a front-mode quote login reply
     * carries error code 3 and cleared by any other front-mode quote reply. OnConnected of
     * whichever instance connects next reads it to start a fresh login.
     */
    static boolean qsLoginFront = false;
    /**
     * Static trade counterpart of qsLoginFront. It is set when a front-mode trade login reply
     * carries error code 12 and cleared by any other front-mode trade login reply.
     */
    static boolean tsLoginFront = false;
    /**
     * Listener told of a first successful connection. Only its OnConnected is invoked from this
     * class.
     */
    public BullRequestManagerEvent reqMgrEvent;

    /**
     * 断线重连
     */
    private boolean bReConnect = false;

    /**
     * Creates a manager with no socket, no port and no listener. Only the private constructors
     * wire up an INBSocket.
     */
    public BullRequestManager()
    {
    }

    /**
     * Opens a socket to the given server with reconnect enabled, then calls init so the heartbeat
     * packet is ready before any send. The socket gets this instance as its SocketEvent, so every
     * socket callback lands in this object.
     */
    private BullRequestManager(String serverURL, int port)
    {
        this.serverPort = port;
        sockManager = new INBSocket(serverURL, port, this);
        this.sockManager.isReconnect = true;
        init();
    }

    /**
     * Same as the two-argument constructor, but the listener is stored before the socket is
     * created, so it is already in place when the socket exists.
     */
    private BullRequestManager(String serverURL, int port, BullRequestManagerEvent event)
    {
        this.serverPort = port;
        this.reqMgrEvent = event;
        this.sockManager = new INBSocket(serverURL, port, this);
        this.sockManager.isReconnect = true;
        init();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call by JVM class initialization,
     * which runs once even when several threads call at the same time.
     */
    private static class SingletonHolder
    {
        /**
         * Points at the trade server like getTradeInstance but is a separate object with its own
         * socket. Nothing in this class ever resets it.
         */
        private static final BullRequestManager INSTANCE = new BullRequestManager(Config.TS_SERVER_URL, Config.TS_SERVER_PORT);
    }

    public static BullRequestManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so concurrent callers cannot build two trade managers. After shutDownTS nulls
     * the slot, the next call opens a new connection.
     */
    public static synchronized BullRequestManager getTradeInstance()
    {
        if (instanceTrade == null)
        {
            instanceTrade = new BullRequestManager(Config.TS_SERVER_URL, Config.TS_SERVER_PORT);
        }
        return instanceTrade;
    }

    /**
     * The listener is used only when this call creates the instance. If a manager already exists,
     * the argument is ignored and the existing listener stays.
     */
    public static synchronized BullRequestManager getTradeInstance(BullRequestManagerEvent event)
    {
        if (instanceTrade == null)
        {
            instanceTrade = new BullRequestManager(Config.TS_SERVER_URL, Config.TS_SERVER_PORT, event);
        }
        return instanceTrade;
    }

    /**
     * Synchronized lazy creation of the quote-server manager. After shutDownQS nulls the slot, the
     * next call opens a new connection.
     */
    public static synchronized BullRequestManager getQuotInstance()
    {
        if (instanceQuot == null)
        {
            instanceQuot = new BullRequestManager(Config.QS_SERVER_URL, Config.QS_SERVER_PORT);
        }
        return instanceQuot;
    }

    /**
     * As with the trade variant, the listener is applied only when this call creates the instance
     * and is ignored otherwise.
     */
    public static synchronized BullRequestManager getQuotInstance(BullRequestManagerEvent event)
    {
        if (instanceQuot == null)
        {
            instanceQuot = new BullRequestManager(Config.QS_SERVER_URL, Config.QS_SERVER_PORT, event);
        }
        return instanceQuot;
    }

    /**
     * Builds the idle packet, a bare header whose length is its own size, and stores it in
     * sockManager.heartData for sendHeart. A packing failure is only printed, leaving heartData as
     * it was. traderLoginAnsw calls this again after a successful login and rebuilds the same
     * bytes.
     */
    public void init()
    {
        try
        {
            HEAD head = new HEAD();

            head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
            head.m_nType = BullCommunication.BULL_IDLE;
            head.m_nLen = head.getLength();

            // Little-endian, like every packet this class packs and unpacks.
            byte[] b = JavaStruct.pack(head, ByteOrder.LITTLE_ENDIAN);

            sockManager.heartData = b;
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    private void showDiao()
    {
    }

    /**
     * Returns the socket's send result, or -1 when sending throws, so callers can treat any
     * negative value as a failed send.
     */
    public int sendHeart()
    {
        int sendRs = -1;
        try
        {
            sendRs = sendData(sockManager.heartData);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sendRs;
    }

    // 模拟注册
    public void traderSimulatorReg(TCSimulateRegisterReq simulaterReq)
    {
        // The header of the caller's request object is stamped in place and the request is sent. A
        // negative send result shows a toast and is not retried. The reply comes back as
        // BULL_SIMULATE_REGISTER through traderSimulatorRegAnsw.
        showDiao();
        simulaterReq.m_Head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        simulaterReq.m_Head.m_nType = BullCommunication.BULL_SIMULATE_REGISTER;
        simulaterReq.m_Head.m_nLen = simulaterReq.getLength();
        byte[] b;
        try
        {
            b = JavaStruct.pack(simulaterReq, ByteOrder.LITTLE_ENDIAN);
            int state = sendData(b);
            if (state < 0)
            {
                BullBaseActivity.showToast("getScocktState(b)sockt链接断了");
            }
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the whole packet as one struct and forwards it to the handler. If no handler is set,
     * the reply is dropped.
     */
    public void traderSimulatorRegAnsw(byte[] data, int len) throws StructException
    {
        TCSimulateRegisterAnsw simulatorRegAnsw = new TCSimulateRegisterAnsw();
        JavaStruct.unpack(simulatorRegAnsw, data, ByteOrder.LITTLE_ENDIAN);
        if (handle != null)
        {
            Message msg = Message.obtain();
            msg.obj = simulatorRegAnsw;
            msg.what = BullCommunication.BULL_SIMULATE_REGISTER;
            handle.sendMessage(msg);
        }
    }

    // 行情登陆
    public void quotLogin(String userName, String pas)
    {
        // User and password bytes, in the platform default charset, are copied into fixed
        // zero-filled arrays in the struct. A string longer than its array makes arraycopy throw
        // IndexOutOfBoundsException, which is not caught here. Unlike traderLogin, the password
        // goes out as plain bytes and the credentials are not stored.
        showDiao();
        TCLoginReq req = new TCLoginReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_LOGIN;
        req.head.m_nLen = req.getLength();
        System.arraycopy(userName.getBytes(), 0, req.m_nUser, 0, userName.getBytes().length);
        System.arraycopy(pas.getBytes(), 0, req.m_cPassword, 0, pas.getBytes().length);
        req.m_nStype = 33;
        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The body after the header holds m_nSectionCount trading sections. Outside front mode the
     * sections are ignored and only the ware list is requested. In front mode, error code 3 closes
     * this quote connection, creates a replacement with a fresh Handler and sets qsLoginFront so
     * that connection logs in again. Any other code loads the sections into INBKLineDataCenter and
     * then asks for ware data.
     */
    public void handleQSLoginAnsw(byte[] data, int len) throws StructException
    {
        QcLoginAnsw answ = new QcLoginAnsw();
        // 用结构体进行解析
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);


        // The body length is the declared packet length minus the header size. For example, m_nLen
        // 100 with a 20-byte header leaves 80 bytes. The body is parsed even when the sections are
        // not used.
        byte[] InOutData = new byte[answ.m_Head.m_nLen - answ.getLength()];
        System.arraycopy(data, answ.getLength(), InOutData, 0, InOutData.length);
        List<QCTraderSection> traderSectionList = BytesUtil.bytesToList(InOutData, answ.m_nSectionCount, QCTraderSection.class);
        List<INBTraderSection> inbSectionList = new ArrayList<>();
        INBTraderSection tSec = null;
        if (Config.BULL_FRONT)
        {
            if (answ.m_nErr != 3)
            {
                for (int i = 0; i < traderSectionList.size(); i++)
                {
                    QCTraderSection section = traderSectionList.get(i);
                    tSec = new INBTraderSection();
                    tSec.startTime = section.m_nStartTime;
                    tSec.sectMin = section.m_nSectMin;
                    tSec.sectType = section.m_nSectType;
                    inbSectionList.add(tSec);
                }
                INBKLineDataCenter.shareInstance().addTraderSection(inbSectionList);
                // 请求 商品信息
                wareInitReq();
                // 重置前置行情登录标记
                qsLoginFront = false;

            } else
            {
                // shutDownQS clears instanceQuot, so the getQuotInstance call on the next line
                // constructs a new manager and socket. The handler set there is a new Handler, not
                // the one installed on this instance.
                getQuotInstance().shutDownQS();
                BullRequestManager.getQuotInstance().setHandler(new Handler());
                qsLoginFront = true;// 标记行情处于前置登录状态
            }
        } else
        {
            wareInitReq();
        }
    }

    /**
     * After a quote reconnect the reply body is not read. Instead, every ware id already in
     * AppDataSource.wareDataMap is subscribed again, so quotes resume without redoing ware
     * initialization. An empty map sends a subscription with count 0.
     */
    public void handleQSReLoginAnsw(byte[] data, int len) throws StructException
    {
        // 订阅行情
        List<String> wareIdsList = new ArrayList<>();
        Object[] wareIdArr = AppDataSource.wareDataMap.keySet().toArray();
        int wareCnt = wareIdArr.length;
        for (int i = 0; i < wareCnt; i++)
        {
            String wareId = (String) wareIdArr[i];

            wareIdsList.add(wareId);
        }
        reqSubscribeWareQuot(wareIdsList);
    }

    // 交易员登陆
    public void traderLogin(String userName, String pas)
    {
        // Credentials are kept in traderInfoMap before sending, because OnConnected reads them
        // back to log in again after a reconnect or a front-mode shutdown.
        AppDataSource.traderInfoMap.put(ConstantUtil.TC_USER_NAME, userName);
        AppDataSource.traderInfoMap.put(ConstantUtil.TC_USER_PAS, pas);

        TCLoginReq req = new TCLoginReq();

        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_LOGIN;
        req.head.m_nLen = req.getLength();

        // Replaces m_nUser with the array BytesUtil.copyArray returns when asked for
        // m_nUser.length bytes from offset 0 of the name.
        req.m_nUser = BytesUtil.copyArray(userName.getBytes(), 0, req.m_nUser.length);
        // The password goes through INBUtils.getMD5Str and then Aes.encrypt. Exactly
        // m_cPassword.length bytes of the result are copied, so the encrypted output must be at
        // least that long or arraycopy throws.
        System.arraycopy(Aes.encrypt(INBUtils.getMD5Str(pas)), 0, req.m_cPassword, 0, req.m_cPassword.length);
        req.m_nStype = 65;

        req.m_bFlag = 0;

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Single send path for all requests. It returns whatever INBSocket.send reports, which only
     * traderSimulatorReg and sendHeart inspect.
     */
    private int sendData(byte[] b)
    {
        return sockManager.send(b);
    }

    /**
     * In front mode, code 12 closes the trade connection and sets tsLoginFront so the next
     * connection logs in again, without telling the handler. In either mode, codes 5 and 10 close
     * the connection, clear bReConnect, ask BullBaseActivity to show its dialog and mark the app
     * logged out. The finally blocks run those UI steps even if shutdown throws. Every other code
     * posts the reply to the handler and rebuilds the heartbeat packet.
     */
    public void traderLoginAnsw(byte[] data, int len) throws StructException
    {
        LoginAnsw answ = new LoginAnsw();
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);

        if (Config.BULL_FRONT)
        {
            if (answ.getM_nErr() == 12)
            {
                getTradeInstance().shutDownTS();
                tsLoginFront = true;// 标记交易处于前置登录状态
                return;
            } else if (answ.getM_nErr() == 5 || answ.getM_nErr() == 10)
            {
                tsLoginFront = false;
                try
                {
                    getTradeInstance().shutDownTS();
                    // Cleared so a later OnConnected on this instance is not treated as a
                    // reconnect. A successful connect then goes to the listener instead of logging
                    // in again automatically.
                    bReConnect = false;
                } catch (Exception e)
                {
                    System.out.println("exception = " + e.getMessage());
                } finally
                {
                    BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.showBtnDia);
                    BullAppConfig.setLogin(false);
                }

                return;
            } else
            {
                tsLoginFront = false;
            }
        } else
        {
            if (answ.getM_nErr() == 5 || answ.getM_nErr() == 10)
            {
                try
                {
                    getTradeInstance().shutDownTS();
                    bReConnect = false;
                } catch (Exception e)
                {
                    System.out.println("exception = " + e.getMessage());
                } finally
                {
                    BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.showBtnDia);
                    BullAppConfig.setLogin(false);
                }

                return;
            }
        }

        if (handle != null)
        {
            Message msg = Message.obtain();
            msg.obj = answ;
            msg.what = BullCommunication.BULL_LOGIN;
            handle.sendMessage(msg);
        }
        // Runs only on the success path, after the reply has been posted.
        init();
    }

    /**
     * Handles a trade login reply that follows a reconnect. Only codes 5 and 10 are acted on,
     * closing the connection and showing the dialog as traderLoginAnsw does. Any other reply is
     * not forwarded to the handler, so a successful re-login is not reported to screens.
     */
    public void traderReLoginAnsw(byte[] data, int len) throws StructException
    {
        LoginAnsw answ = new LoginAnsw();
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);
        if (answ.getM_nErr() == 5 || answ.getM_nErr() == 10)
        {

            try
            {
                getTradeInstance().shutDownTS();
            } catch (Exception e)
            {
                System.out.println("exception = " + e.getMessage());
            } finally
            {
                BullBaseActivity.handler.sendEmptyMessage(BullBaseActivity.showBtnDia);
                BullAppConfig.setLogin(false);
            }

            return;
        }

    }

    public void traderLogout()
    {

    }

    // 修改密码
    public void modifyPwdReq(TCModifyPwdReq req)
    {
        // Only the header is written into the caller's request. The password fields are sent
        // exactly as the caller filled them, with no hashing here.
        showDiao();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_MODIFY_PASSWORD;
        req.head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the decoded reply without checking handle. A null handler makes sendMessage throw, and
     * OnRecvBiz catches and prints that.
     */
    public void modifyPwdAnsw(byte[] data, int len) throws StructException
    {
        showDiao();
        TCModifyPwdAnsw answ = new TCModifyPwdAnsw();
        // 用结构体进行解析
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);
        Message quotMsg = Message.obtain();
        quotMsg.obj = answ;
        quotMsg.what = BullCommunication.BULL_MODIFY_PASSWORD;
        handle.sendMessage(quotMsg);

    }

    // 交易员持交易资金查询
    public void traderMoneyReq(TCTraderMoneyReq req)
    {
        // The header is stamped in place. The reply arrives as BULL_MONEY_RECORD and is decoded by
        // traderMoneyAnsw.
        showDiao();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_MONEY_RECORD;
        req.head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);

        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    // 交易商品可用数量查询
    public void usefulQuanlityReq(TCUsefulQuanlityReq req)
    {
        // Sent without a send-result check. The reply arrives as BULL_QUERY_WARE_QUANTITY and is
        // handled by usefulQuanlityAnsw.
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_QUERY_WARE_QUANTITY;
        req.head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);

        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    // 交易商品可用数量查询-收到返回
    public void usefulQuanlityAnsw(byte[] data, int len) throws StructException
    {
        // Both quantities are cached in AppDataSource as decimal strings before the reply is
        // posted. Readers of canBuyQuanlity and canSaleQuanlity therefore see the new values by
        // the time the handler runs.
        TCUsefulQuanlityAnsw answ = new TCUsefulQuanlityAnsw();
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);

        AppDataSource.canBuyQuanlity = answ.getM_nBuyQuantity() + "";
        AppDataSource.canSaleQuanlity = answ.getM_nSaleQuantity() + "";

        Message msg = Message.obtain();
        msg.obj = answ;
        msg.what = BullCommunication.BULL_QUERY_WARE_QUANTITY;
        handle.sendMessage(msg);
    }

    /**
     * Decodes the whole packet as one TCTraderMoneyAnsw and posts it. A null handle makes
     * sendMessage throw, which OnRecvBiz catches.
     */
    public void traderMoneyAnsw(byte[] data, int len) throws StructException
    {
        showDiao();
        TCTraderMoneyAnsw answ = new TCTraderMoneyAnsw();
        // 用结构体进行解析
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);
        Message msg = Message.obtain();
        msg.obj = answ;
        msg.what = BullCommunication.BULL_MONEY_RECORD;
        handle.sendMessage(msg);

    }

    // 交易员出入金查询
    public void traderInOutMoneyReq(OMQueryInOutMoneyReq req)
    {
        // The reply arrives as BULL_INOUTMONEY_RECORD and is decoded by traderInOutMoneyAnsw.
        showDiao();
        req.m_Head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.m_Head.m_nType = BullCommunication.BULL_INOUTMONEY_RECORD;
        req.m_Head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);

        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The HeadAnsw count field gives how many OMQueryInOutMoneyAnsw records follow the header. The
     * list, empty when count is 0, becomes the message object.
     */
    public void traderInOutMoneyAnsw(byte[] data, int len) throws StructException
    {
        showDiao();
        HeadAnsw head = new HeadAnsw();
        JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
        byte[] InOutData = new byte[head.m_nLen - head.getLength()];
        System.arraycopy(data, head.getLength(), InOutData, 0, InOutData.length);

        List<OMQueryInOutMoneyAnsw> inOutList = BytesUtil.bytesToList(InOutData, head.count, OMQueryInOutMoneyAnsw.class);

        Message inOutMsg = Message.obtain();
        inOutMsg.obj = inOutList;
        inOutMsg.what = BullCommunication.BULL_INOUTMONEY_RECORD;
        handle.sendMessage(inOutMsg);
    }


    /**
     * 交易员已撤单查询
     */
    public void queryTraderWaterReq(OMQueryTraderWaterReq req)
    {
        // Sent as BULL_QUERY_CANCELLATION, so its reply goes to queryTraderWaterAnsw, not
        // traderWaterAnsw.
        showDiao();
        req.m_Head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.m_Head.m_nType = BullCommunication.BULL_QUERY_CANCELLATION;
        req.m_Head.m_nLen = req.getLength();

        byte[] data = null;
        try
        {
            data = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(data);

        } catch (StructException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 查询已撤单请求回复
     */
    public void queryTraderWaterAnsw(byte[] data, int len) throws StructException
    {
        // Front and non-front servers use different header structs, CheDanHeadAnsw and
        // ReportHeadAnsw, so the body offset is the length of whichever struct applies. The
        // records after it are parsed as OMQueryCheDanAnsw either way and posted as a list.
        if (Config.BULL_FRONT)
        {
            CheDanHeadAnsw head = new CheDanHeadAnsw();
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<OMQueryCheDanAnsw> orderDataList = BytesUtil.bytesToList(orderData,
                    head.count, OMQueryCheDanAnsw.class);

            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_QUERY_CANCELLATION;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        } else
        {
            ReportHeadAnsw head = new ReportHeadAnsw();
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<OMQueryCheDanAnsw> orderDataList = BytesUtil.bytesToList(orderData, head.count, OMQueryCheDanAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_QUERY_CANCELLATION;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        }

    }

    /**
     * 查询交易员(账户)流水应答：与已撤单应答同样的头，之后是流水记录
     */
    public void traderWaterAnsw(byte[] data, int len) throws StructException
    {
        // Uses CheDanHeadAnsw in both modes. The body holds count OMQueryTraderWaterAnsw records,
        // posted as BULL_QUERY_TRADER_WATER.
        CheDanHeadAnsw head = new CheDanHeadAnsw();
        JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
        byte[] waterData = new byte[head.m_nLen - head.getLength()];
        System.arraycopy(data, head.getLength(), waterData, 0, waterData.length);

        Message waterMsg = Message.obtain();
        waterMsg.what = BullCommunication.BULL_QUERY_TRADER_WATER;
        waterMsg.obj = BytesUtil.bytesToList(waterData, head.count, OMQueryTraderWaterAnsw.class);
        handle.sendMessage(waterMsg);
    }

    /**
     * 委托单分页查询请求
     */
    public void orderPageQueryReq(long traderId, int offset)
    {
        // The offset is the index of the first record wanted, and the page size is
        // Config.ORDER_LIST_NUMBER. For example, with a page size of 20, offset 40 asks for
        // records 40 to 59.
        showDiao();
        TCPageOrderQueryReq req = new TCPageOrderQueryReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_ORDER_PAGE_RECORD;
        req.head.m_nLen = req.getLength();

        req.m_nRes = 0;
        req.m_nOffset = offset;// 条目开始偏移的位置
        req.m_nCount = Config.ORDER_LIST_NUMBER;// 每一页显示的条目数
        req.m_nTraderID = traderId;

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 委托单分页查询请求回复
     */
    public void orderPageQueryAnsw(byte[] data, int len) throws StructException
    {
        // Count, total and offset from the reply header are saved on the shared AppDataSource
        // before the list is posted, so they are readable when the handler runs. The body holds
        // m_nCount TCOrderQueryAnsw records.
        DelePageHeadAnsw head = new DelePageHeadAnsw();
        JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
        AppDataSource.shareIntance().deleOrderCount = head.m_nCount;
        AppDataSource.shareIntance().deleOrderTotal = head.m_nTotal;
        AppDataSource.shareIntance().deleOrderOffset = head.m_nOffset;

        byte[] orderData = new byte[head.m_nLen - head.getLength()];
        System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

        List<TCOrderQueryAnsw> orderDataList = BytesUtil.bytesToList(orderData, head.m_nCount, TCOrderQueryAnsw.class);

        Message quotMsg = Message.obtain();
        quotMsg.what = BullCommunication.BULL_ORDER_PAGE_RECORD;
        quotMsg.obj = orderDataList;
        handle.sendMessage(quotMsg);
    }

    // 交易员委托单查询
    public void orderQueryReq(long traderId)
    {
        // Full, non-paged order query. m_nOldTraderID is sent as 0.
        showDiao();
        TCOrderQueryReq req = new TCOrderQueryReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_ORDER_RECORD;
        req.head.m_nLen = req.getLength();

        req.m_nOldTraderID = 0;
        req.m_nTraderID = traderId;

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The header struct depends on Config.BULL_FRONT: ContractHeadAnsw in front mode, HeadAnsw
     * otherwise. In both cases the body is count TCOrderQueryAnsw records.
     */
    public void orderQueryAnsw(byte[] data, int len) throws StructException
    {
        if (Config.BULL_FRONT)
        {
            ContractHeadAnsw head = new ContractHeadAnsw();
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<TCOrderQueryAnsw> orderDataList = BytesUtil.bytesToList(orderData, head.count, TCOrderQueryAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_ORDER_RECORD;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        } else
        {
            HeadAnsw head = new HeadAnsw();
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<TCOrderQueryAnsw> orderDataList = BytesUtil.bytesToList(orderData, head.count, TCOrderQueryAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_ORDER_RECORD;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        }


    }

    // 交易员开仓单分页查询请求
    public void contractPageQueryReq(long traderId, int offset)
    {
        // Same packet layout as orderPageQueryReq except for the type BULL_CONTRACT_PAGE_RECORD,
        // so the reply goes to contractPageQueryAnsw.
        showDiao();
        TCPageOrderQueryReq req = new TCPageOrderQueryReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_CONTRACT_PAGE_RECORD;
        req.head.m_nLen = req.getLength();

        req.m_nRes = 0;
        req.m_nOffset = offset;// 条目开始偏移的位置
        req.m_nCount = Config.ORDER_LIST_NUMBER;// 每一页显示的条目数
        req.m_nTraderID = traderId;// 交易员登陆后返回的ID

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A header that fails to unpack is printed and the packet is dropped without any message.
     * Otherwise the paging values go to the open-order fields of AppDataSource and m_nCount
     * TCContractAnsw records are posted.
     */
    public void contractPageQueryAnsw(byte[] data, int len) throws StructException
    {
        ContractPageHeadAnsw head = new ContractPageHeadAnsw();
        try
        {
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            return;
        }

        AppDataSource.shareIntance().openOrderCount = head.m_nCount;
        AppDataSource.shareIntance().openOrderTotal = head.m_nTotal;
        AppDataSource.shareIntance().openOrderOffset = head.m_nOffset;

        byte[] orderData = new byte[head.m_nLen - head.getLength()];
        System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

        List<TCContractAnsw> orderDataList = BytesUtil.bytesToList(orderData, head.m_nCount, TCContractAnsw.class);
        Message quotMsg = Message.obtain();
        quotMsg.what = BullCommunication.BULL_CONTRACT_PAGE_RECORD;
        quotMsg.obj = orderDataList;
        handle.sendMessage(quotMsg);
    }

    // 交易员开仓单查询
    public void contractQueryReq(long traderId)
    {
        // Shares TCOrderQueryReq with orderQueryReq. Only the type, BULL_CONTRACT_RECORD, differs.
        showDiao();
        TCOrderQueryReq req = new TCOrderQueryReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_CONTRACT_RECORD;
        req.head.m_nLen = req.getLength();

        req.m_nOldTraderID = 0;
        req.m_nTraderID = traderId;

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * In front mode, an unpack failure of ContractHeadAnsw drops the packet with no message. The
     * non-front branch lets StructException reach OnRecvBiz, which prints it. Either way the body
     * is count TCContractAnsw records.
     */
    public void contractQueryAnsw(byte[] data, int len) throws StructException
    {
        if (Config.BULL_FRONT)
        {
            ContractHeadAnsw head = new ContractHeadAnsw();
            try
            {
                JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            } catch (Exception e)
            {
                System.out.println(e.getMessage());
                return;
            }
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<TCContractAnsw> orderDataList = BytesUtil.bytesToList(orderData,
                    head.count, TCContractAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_CONTRACT_RECORD;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        } else
        {
            HeadAnsw head = new HeadAnsw();
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);
            List<TCContractAnsw> orderDataList = BytesUtil.bytesToList(orderData, head.count,
                    TCContractAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_CONTRACT_RECORD;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        }


    }

    // 交易员持交易持仓查询
    public void flatQueryReq(long traderId)
    {
        // Position query, again a TCOrderQueryReq, sent with type BULL_POSITION_RECORD and
        // m_nOldTraderID 0.
        showDiao();
        TCOrderQueryReq req = new TCOrderQueryReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_POSITION_RECORD;
        req.head.m_nLen = req.getLength();

        req.m_nOldTraderID = 0;
        req.m_nTraderID = traderId;

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as contractQueryAnsw: PositionHeadAnsw in front mode, HeadAnsw otherwise, with
     * TCChiCangQueryAnsw records after the header.
     */
    public void flatQueryAnsw(byte[] data, int len) throws StructException
    {
        if (Config.BULL_FRONT)
        {
            PositionHeadAnsw head = new PositionHeadAnsw();
            try
            {
                JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            } catch (Exception e)
            {
                System.out.println(e.getMessage());
                return;
            }
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<TCChiCangQueryAnsw> orderDataList = BytesUtil.bytesToList(orderData,
                    head.count, TCChiCangQueryAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_POSITION_RECORD;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        } else
        {
            HeadAnsw head = new HeadAnsw();
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            byte[] orderData = new byte[head.m_nLen - head.getLength()];
            System.arraycopy(data, head.getLength(), orderData, 0, orderData.length);

            List<TCChiCangQueryAnsw> orderDataList = BytesUtil.bytesToList(orderData,
                    head.count, TCChiCangQueryAnsw.class);
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_POSITION_RECORD;
            quotMsg.obj = orderDataList;
            handle.sendMessage(quotMsg);
        }


    }

    // 交易员下单
    public void orderReq(TCOrderReq req)
    {
        // Order fields are sent as the caller set them; only the header is stamped here. The
        // server's result comes back through orderAnsw.
        showDiao();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_DO_ORDER;
        req.head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the decoded order reply without a null check on handle.
     */
    public void orderAnsw(byte[] data, int len) throws StructException
    {
        showDiao();
        TCOrderAnsw answ = new TCOrderAnsw();
        // 用结构体进行解析
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);
        Message msg = Message.obtain();
        msg.obj = answ;
        msg.what = BullCommunication.BULL_DO_ORDER;
        handle.sendMessage(msg);
    }

    // 交易公告 - 时时监听
    private void gonggaoAnsw(byte[] data, int len) throws StructException, UnsupportedEncodingException
    {
        // The announcement text is the last m_nCount bytes of the packet, read from m_nLen minus
        // m_nCount. For example, m_nLen 120 and count 40 read bytes 80 to 119, which are decoded
        // as UTF-8.
        OMMessageReq answ = new OMMessageReq();
        // 用结构体进行解析
        JavaStruct.unpack(answ, data, ByteOrder.LITTLE_ENDIAN);

        byte[] strdata = new byte[answ.getM_nCount()];
        System.arraycopy(data, answ.getM_Head().m_nLen - answ.getM_nCount(), strdata, 0, answ.getM_nCount());

        String strs = new String(strdata, "UTF-8");
        INBUtils.logE("strs =", "" + strs);
        String title = "";
        String content = "";
        // Splits at the first colon only: "A:B:C" gives title "A" and content "B:C". With no colon
        // the title stays empty and the whole text is the content.
        if (strs != null && strs.contains(":"))
        {
            title = strs.split(":", 2)[0];
            content = strs.split(":", 2)[1];
        } else
        {
            content = strs;
        }

        // Goes to the static BullBaseActivity.handler rather than this instance's handler, so the
        // toast is requested even when no screen handler is set.
        Message msg = Message.obtain();
        msg.what = BullBaseActivity.showToastCode;
        msg.obj = "实时公告\n" + title + "\n" + content;
        BullBaseActivity.handler.sendMessage(msg);

    }
    //-------------交易接口--end-----------//


    //------------行情-----start-----------//
    // 市场商品初始化 查询
    public void wareInitReq()
    {
        // The request is the QCWareDataReq header fields plus m_nDate, sent here as 0.
        showDiao();
        //请求 商品数据
        QCWareDataReq head = new QCWareDataReq();

        head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        head.m_nType = BullCommunication.BULL_QUOTATION_INIT;
        head.m_nLen = head.getLength();
        head.m_nDate = 0;

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(head, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * m_nMarketCount QCMarketDataAnsw records follow the header. Each is stored under its market
     * number, so a repeated number overwrites the earlier entry.
     */
    public void marketInitAnsw(byte[] data, int len) throws StructException
    {
        QCMarketDataHead marketDataHead = new QCMarketDataHead();
        JavaStruct.unpack(marketDataHead, data, ByteOrder.LITTLE_ENDIAN);

        byte[] marketData = new byte[marketDataHead.head.m_nLen - marketDataHead.getLength()];
        System.arraycopy(data, marketDataHead.getLength(), marketData, 0, marketData.length);
        List<QCMarketDataAnsw> marketDataList = BytesUtil.bytesToList(marketData, marketDataHead.m_nMarketCount, QCMarketDataAnsw.class);
        for (QCMarketDataAnsw qcMarketDataAnsw : marketDataList)
        {
            AppDataSource.marketDataMap.put(qcMarketDataAnsw.getM_nMarket(), qcMarketDataAnsw);
        }
    }

    /**
     * Only wares with a show index above 0 are kept. They are stored by display code in
     * wareDataMap and wareNameMap and collected for subscription. Parsing errors are caught here,
     * and the subscription on the last line still runs with whatever ids were gathered, possibly
     * none.
     */
    public void wareInitAnsw(byte[] data, int len)
    {
        List<String> wareIds = new ArrayList<>();
        try
        {
            //解析 头部信息
            QCWareDataHead wareDataHead = new QCWareDataHead();
            JavaStruct.unpack(wareDataHead, data, ByteOrder.LITTLE_ENDIAN);
            byte[] wareData = new byte[wareDataHead.head.m_nLen - wareDataHead.getLength()];
            System.arraycopy(data, wareDataHead.getLength(), wareData, 0, wareData.length);//提取商品数据
            List<QCWareDataAnsw> wareDataList = BytesUtil.bytesToList(wareData, wareDataHead.m_nCount, QCWareDataAnsw.class);
            for (QCWareDataAnsw qcWareDataAnsw : wareDataList)
            {
                if (qcWareDataAnsw.getM_nShowIndex() > 0)
                {
                    String wareId = qcWareDataAnsw.getM_cWareDisplay();
                    wareIds.add(wareId);
                    AppDataSource.wareDataMap.put(qcWareDataAnsw.getM_cWareDisplay(), qcWareDataAnsw);
                    AppDataSource.wareNameMap.put(qcWareDataAnsw.getM_cWareDisplay(), qcWareDataAnsw.getM_cWareNameDisplay());
                }
            }
            // The handler hears of completion before the subscription is sent, through an empty
            // message; the ware data itself is only in the AppDataSource maps.
            if (handle != null)
            {
                //商品初始化 all over
                Message quotMsg = Message.obtain();
                quotMsg.what = BullCommunication.BULL_QUOTATION_INIT_WARE;
                handle.sendMessage(quotMsg);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("WareInitAnsw========>>error");
        }
        reqSubscribeWareQuot(wareIds);
    }

    // 请求 商品订阅
    public void reqSubscribeWareQuot(List<String> strArray)
    {
        // Each id fills one zero-padded MAX_WARE_LEN slot, and the slots follow the fixed part end
        // to end. With 3 ids and a slot of L bytes, the payload is 3L bytes and id i starts at i
        // times L. The total length and the count are cast to short, so they hold only while they
        // fit in one. An id longer than a slot makes arraycopy throw.
        QCWareQuotReq req = new QCWareQuotReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_QUOTATION_RECORD;
        req.head.m_nLen = (short) (req.getLength() + strArray.size() * ConstantUtil.MAX_WARE_LEN);
        req.m_nCount = (short) strArray.size();
        req.m_nWareType = 2;//市场号,默认2
        byte[] m_wares = new byte[strArray.size() * ConstantUtil.MAX_WARE_LEN];
        for (int i = 0; i < strArray.size(); i++)
        {
            byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
            System.arraycopy(strArray.get(i).getBytes(), 0, m_ware, 0, strArray.get(i).getBytes().length);

            // i is always below the list size here, so the modulo leaves i unchanged and the
            // offset is simply i times the slot length.
            int wrOff = (i % strArray.size()) * ConstantUtil.MAX_WARE_LEN;

            for (int j = 0; j < ConstantUtil.MAX_WARE_LEN; j++)
            {
                m_wares[j + wrOff] = m_ware[j];
            }
        }
        req.m_pData = m_wares;
        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The body size comes from len, the received byte count, rather than the header length field,
     * and m_nCount QCWareQuotAnsw records are read from it. Each quote replaces the stored one in
     * wareQuotMap, is converted to an INBWareQuot for the K-line centre, and becomes pushWareId.
     * After the loop, pushWareId therefore holds the last ware in the packet.
     */
    public void handleSubscribeWareQuot(byte[] data, int len) throws StructException
    {
        QCWareQuotHead head = new QCWareQuotHead();
        JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);

        byte[] objData = new byte[len - head.getLength()];
        System.arraycopy(data, head.getLength(), objData, 0, objData.length);
        List<QCWareQuotAnsw> wareQuotList = BytesUtil.bytesToList(objData, head.m_nCount, QCWareQuotAnsw.class);

        long nLastContQty = 0;
        long nLastContMoney = 0;
        List<INBWareQuot> datalist = new ArrayList<>();
        for (QCWareQuotAnsw qcWareQuotAnsw : wareQuotList)
        {
            // Looked up by display code. A ware seen for the first time has no stored quote, so
            // its first push makes no tick.
            QCWareQuotAnsw wareQuot = AppDataSource.wareQuotMap.get(qcWareQuotAnsw.getM_cWareDisplay());
            if (wareQuot != null)
            {
                nLastContQty = wareQuot.getM_nContQty();
                nLastContMoney = wareQuot.getM_nMoney();
                // 记录交易商品逐笔数据
                List<TagQCWareTickAnsw> wareTickList = AppDataSource.wareTickMap.get(qcWareQuotAnsw.getM_cWareDisplay());
                // A rise in cumulative volume becomes one tick of the difference, cast to int. For
                // example, a stored volume of 1500 and a new one of 1520 insert a tick of quantity
                // 20 at the new price at the head of the list. Ticks are recorded only for wares
                // whose tick list already exists.
                if (nLastContQty < qcWareQuotAnsw.getM_nContQty())
                {
                    if (wareTickList != null)
                    {
                        //记录该商品
                        TagQCWareTickAnsw wareTickAnsw = new TagQCWareTickAnsw();
                        wareTickAnsw.setM_nDate(qcWareQuotAnsw.getM_nDate());
                        wareTickAnsw.setM_nTime(qcWareQuotAnsw.getM_nTime());
                        wareTickAnsw.setM_nQuantity((int) (qcWareQuotAnsw.getM_nContQty() - nLastContQty));
                        wareTickAnsw.setM_nLastPrice(qcWareQuotAnsw.getM_nNewPrice());

                        wareTickList.add(0, wareTickAnsw);
                        AppDataSource.wareTickMap.put(new String(qcWareQuotAnsw.getM_cWare()).trim(), wareTickList);
                    }
                }
            }
            // The stored quote is replaced only after its volume has been compared, so the next
            // push compares against this one.
            AppDataSource.wareQuotMap.put(qcWareQuotAnsw.getM_cWareDisplay(), qcWareQuotAnsw);

            INBWareQuot quot = new INBWareQuot();
            quot.WareId = new String(qcWareQuotAnsw.getM_cWare()).trim();
            quot.Date = qcWareQuotAnsw.getM_nDate();
            quot.Time = qcWareQuotAnsw.getM_nTime();
            quot.NewPrice = qcWareQuotAnsw.getM_nNewPrice();
            quot.ContQty = qcWareQuotAnsw.getM_nContQty();
            quot.Money = qcWareQuotAnsw.getM_nMoney();
            datalist.add(quot);
            // 记录最近推送行情的商品
            AppDataSource.shareIntance().pushWareId = quot.WareId;
        }
        // nLastContQty and nLastContMoney carry over between iterations. The values handed to
        // INBKLineDataCenter are those of the last quote in the packet that had a stored
        // predecessor, or 0 when none had.
        INBKLineDataCenter.shareInstance().nLastContQty = nLastContQty;
        INBKLineDataCenter.shareInstance().nLastContMoney = nLastContMoney;
        INBKLineDataCenter.shareInstance().appendWareQout(datalist);
        if (handle != null)
        {
            //监听 商品订阅回调
            Message quotMsg = Message.obtain();
            quotMsg.what = BullCommunication.BULL_QUOTATION_RECORD;
            handle.sendMessage(quotMsg);
        }
    }


    /**
     * 向服务器咨询行情
     */
    public void wareQuoZixun()
    {
        // The header length is set to the header size alone. OnRecvBiz calls this whenever a
        // packet of the same type arrives, so each such packet is answered with one request.
        QCWareZixunReq req = new QCWareZixunReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_HTTP_REQUESTPACKAGE_ZIXUN;
        req.head.m_nLen = req.head.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);

        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Sends the request exactly as given. The caller must fill the header flag, type and length,
     * because nothing is set here.
     */
    public void wareTrendReq(QCWareTrendReq req)
    {
        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    // 历史K线请求
    public void reqHistoryKLine(String wareId, int period, int start, int count)
    {
        // The ware id is copied into a zero-filled MAX_WARE_LEN array, and the length is computed
        // after all fields are set. count and period are cast to short, so values above 32767
        // wrap. The reply is decoded by wareTrendAnsw.
        QCWareTrendReq req = new QCWareTrendReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_WARE_KLINE;
        req.m_nCount = (short) count;
        req.m_nStart = start;
        req.m_nPeriod = (short) period;

        byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
        byte[] wareBtys = wareId.getBytes();
        System.arraycopy(wareBtys, 0, m_ware, 0, wareBtys.length);
        req.m_cWare = m_ware;
        req.head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);

        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    public void reqWareTrend(String wareId, int period, int start, int count)
    {
        // Identical to reqHistoryKLine apart from the packet type BULL_QUOTATION_TEND. Both
        // replies are decoded by wareTrendAnsw.
        QCWareTrendReq req = new QCWareTrendReq();
        req.head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.head.m_nType = BullCommunication.BULL_QUOTATION_TEND;
        req.m_nCount = (short) count;
        req.m_nStart = start;
        req.m_nPeriod = (short) period;

        byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
        byte[] wareBtys = wareId.getBytes();
        System.arraycopy(wareBtys, 0, m_ware, 0, wareBtys.length);
        req.m_cWare = m_ware;
        req.head.m_nLen = req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);

        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Serves both intraday trend and historical K-line replies. The body size comes from len. Each
     * QCWareTrendAnsw becomes an INBKLineItemModel with prices, volume and money copied unchanged,
     * and the batch is appended to INBKLineDataCenter under the ware id and period from the
     * header.
     */
    public void wareTrendAnsw(byte[] data, int len) throws StructException
    {
        QCWareTrendHead trendHead = new QCWareTrendHead();
        JavaStruct.unpack(trendHead, data, ByteOrder.LITTLE_ENDIAN);
        byte[] trendData = new byte[len - trendHead.getLength()];
        System.arraycopy(data, trendHead.getLength(), trendData, 0, trendData.length);
        List<QCWareTrendAnsw> trendList = BytesUtil.bytesToList(trendData, trendHead.getM_nCount(), QCWareTrendAnsw.class);

        int period = trendHead.getM_nPeriod();
        String wareId = new String(trendHead.getM_cWare());

        List<INBKLineItemModel> datalist = new ArrayList<INBKLineItemModel>();
        for (QCWareTrendAnsw trend : trendList)
        {
            INBKLineItemModel model = new INBKLineItemModel();
            model.Date = trend.getM_nDate();
            model.Time = trend.getM_nTime();
            model.OpenPrice = trend.getM_nOpenPrice();
            model.ClosePrice = trend.getM_nClosePrice();
            model.HighPrice = trend.getM_nHighPrice();
            model.LowPrice = trend.getM_nLowPrice();
            model.Volume = trend.getM_nQuantity();
            model.Amount = trend.getM_nMoney();
            datalist.add(model);
        }
        INBKLineDataCenter.shareInstance().appendTrend(wareId, period, datalist);
        if (handle != null)
        {
            // 通知走势数据已更新
            Message msg = Message.obtain();
            msg.what = BullCommunication.BULL_QUOTATION_TEND;
            handle.sendMessage(msg);
        }
    }

    private void handleHeartBeat(byte[] data, int len)
    {
        QCIdle idle = new QCIdle();
        try
        {
            JavaStruct.unpack(idle, data, ByteOrder.LITTLE_ENDIAN);
            int low = idle.m_nTime & 0xff;
            int high = idle.m_nTime >> 8;
            int initValue = ConstantUtil.ESYS_INITIALIZATION;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (serverPort == Config.QS_SERVER_PORT)
        {
        } else if (serverPort == Config.TS_SERVER_PORT)
        {
        }

    }


    /**
     * Entry point for every business packet. Only the common HEAD is unpacked here to read the
     * type, and the full buffer is passed on so each handler unpacks its own larger struct from
     * offset 0. Exceptions from any handler are caught and printed, so one bad packet does not
     * stop later ones. Unknown types are ignored, and 0 is returned in every case.
     */
    @Override
    public int OnRecvBiz(byte[] data, int len)
    {
        HEAD head = new HEAD();
        try
        {
            JavaStruct.unpack(head, data, ByteOrder.LITTLE_ENDIAN);
            switch (head.m_nType)
            {
                case BullCommunication.BULL_HTTP_REQUESTPACKAGE_ZIXUN:// 资讯
                {
                    Log.e("len=== 资讯=====", head.toString() + "");
                    wareQuoZixun();
                    break;
                }
                case BullCommunication.BULL_LOGIN:// 登陆
                {
                    System.out.println("len===登陆成功=====");
                    // Login replies are told apart by port. bReConnect is cleared before the
                    // re-login handler runs, so only the first login reply after a disconnect
                    // takes the re-login path.
                    if (serverPort == Config.QS_SERVER_PORT)
                    {
                        if (bReConnect)
                        {
                            bReConnect = false;
                            handleQSReLoginAnsw(data, len);
                        } else
                        {
                            handleQSLoginAnsw(data, len);
                        }
                    } else if (serverPort == Config.TS_SERVER_PORT)
                    {
                        if (bReConnect)
                        {
                            bReConnect = false;
                            traderReLoginAnsw(data, len);
                        } else
                        {
                            traderLoginAnsw(data, len);
                        }
                    }
                    break;
                }
                case BullCommunication.BULL_MODIFY_PASSWORD:  // 修改密码
                {
                    System.out.println("len=== 修改密码成功 ===");
                    modifyPwdAnsw(data, len);
                    break;
                }
                // Both idle packet types share one handler.
                case BullCommunication.BULL_IDLE:  // 心跳包
                case BullCommunication.BULL_QC_IDLE:
                {
                    System.out.println("len=== 心跳数据 ===");
                    handleHeartBeat(data, len);
                    break;
                }
                case BullCommunication.BULL_DO_ORDER: // 交易员下单
                {
                    System.out.println("len=== 交易员下单响应 ===");
                    orderAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_ORDER_RECORD: // 交易员查询委托单
                {
                    System.out.println("len=== 委托单查询响应：===");
                    orderQueryAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_CONTRACT_RECORD:  // 交易员查询开仓单
                {
                    System.out.println("len=== 开仓单查询响应：===");
                    contractQueryAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUOTATION_INIT_MARKET: // 市场初始化
                {
                    System.out.println("len=== 市场初始化===");
                    marketInitAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUOTATION_INIT_WARE: // 商品初始化
                {
                    INBUtils.logE("功能号BULL_QUOTATION_INIT_WARE13", "商品初始化===");
                    wareInitAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUOTATION_RECORD:
                { //商品行情推送响应
                    System.out.println("len=== 推送过来的行情===========");
                    handleSubscribeWareQuot(data, len);
                    break;
                }
                case BullCommunication.BULL_QUOTATION_TEND: //走势请求响应
                {
                    System.out.println("len=== 分时请求 响应=====");
                    wareTrendAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_MONEY_RECORD: // 交易员资金查询 响应
                {
                    System.out.println("len=== 交易员资金查询响应===");
                    traderMoneyAnsw(data, len);
                    break;
                }
                // K-line replies share wareTrendAnsw with trend replies, since both carry the same
                // head and record layout.
                case BullCommunication.BULL_WARE_KLINE: // 历史K线响应
                {
                    System.out.println("len=== 历史K线响应=====");
                    wareTrendAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_MESSAGE:// 公告
                {
                    Log.e("len=== 公告=====", head.toString() + "");
                    // gonggaoAnsw can also throw UnsupportedEncodingException, which is caught
                    // here rather than by the outer handler.
                    try
                    {
                        gonggaoAnsw(data, len);
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
                case BullCommunication.BULL_INOUTMONEY_RECORD: // 交易员出入金查询
                {
                    System.out.println("len=== 出入金流水查询=========");
                    traderInOutMoneyAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUERY_WARE_QUANTITY: // 交易商品可用数量查询
                {
                    System.out.println("len=== 商品可用数量===");
                    usefulQuanlityAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUERY_CANCELLATION: // 已撤单（请求）—请求的返回值
                {
                    System.out.println("len=== 已撤单===========");
                    queryTraderWaterAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUERY_TRADER_WATER:
                {
                    System.out.println("len=== 查询交易员(账户)流水应答===========");
                    traderWaterAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_POSITION_RECORD: // 持仓单查询
                {
                    System.out.println("len=== 持仓单查询响应：===");
                    flatQueryAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_SIMULATE_REGISTER:
                {
                    System.out.println("len=== 模拟注册=========");
                    traderSimulatorRegAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_QUERY_WARE_TICK:
                {
                    System.out.println("len=== 查询商品逐笔数据应答===========");
                    tagQCWareTickAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_ORDER_PAGE_RECORD: // 委托单分页查询
                {
                    System.out.println("len=== 委托单查询响应：===");
                    orderPageQueryAnsw(data, len);
                    break;
                }
                case BullCommunication.BULL_CONTRACT_PAGE_RECORD: // 开仓单分页查询
                {
                    System.out.println("len=== 开仓单查询响应：===");
                    contractPageQueryAnsw(data, len);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("================= OnRecvBiz.unpack.error ==============");
        }
        return 0;
    }

    /**
     * Asks for count tick records of a ware from start, with director copied into the request;
     * count and director are cast to short. The ware id fills a zero-padded MAX_WARE_LEN slot, and
     * the length is computed after all fields are set. Replies go to tagQCWareTickAnsw.
     */
    public void reqTagQCWareTick(String wareId, int director, int start, int count)
    {
        HEAD head = new HEAD();
        TagQCWareTickReq req = new TagQCWareTickReq();

        req.m_head.m_nFlag = BullCommunication.BULL_PACKET_FLAG;
        req.m_head.m_nType = BullCommunication.BULL_QUERY_WARE_TICK;
        req.m_nCount = (short) count;
        req.m_nStart = start;
        req.m_nDirector = (short) director;
        byte[] m_ware = new byte[ConstantUtil.MAX_WARE_LEN];
        byte[] wareBtys = wareId.getBytes();
        System.arraycopy(wareBtys, 0, m_ware, 0, wareBtys.length);
        req.m_cWare = m_ware;
        req.m_head.m_nLen = (short) req.getLength();

        byte[] b = null;
        try
        {
            b = JavaStruct.pack(req, ByteOrder.LITTLE_ENDIAN);
            sendData(b);
        } catch (StructException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Received records are reversed, then inserted before any ticks already held for the ware.
     * With stored [t5, t4] and received [a, b], the list becomes [b, a, t5, t4]. A ware without a
     * list gets the reversed batch as its list. The message object is the record count from the
     * header.
     */
    public void tagQCWareTickAnsw(byte[] data, int len) throws StructException
    {
        TagQCWareDataHead tdhead = new TagQCWareDataHead();
        JavaStruct.unpack(tdhead, data, ByteOrder.LITTLE_ENDIAN);
        byte[] tickData = new byte[len - tdhead.getLength()];// 头部之后剩下的是逐笔数据
        System.arraycopy(data, tdhead.getLength(), tickData, 0, tickData.length);

        List<TagQCWareTickAnsw> newTickList = BytesUtil.bytesToList(tickData, tdhead.getM_nCount(), TagQCWareTickAnsw.class);
        Collections.reverse(newTickList);

        // The key is the raw ware code with trailing zero padding removed by trim, the same form
        // handleSubscribeWareQuot uses when it writes a tick list back.
        String wareId = new String(tdhead.getM_cWare()).trim();
        List<TagQCWareTickAnsw> wareTickList = AppDataSource.wareTickMap.get(wareId);
        if (wareTickList != null)
        {
            wareTickList.addAll(0, newTickList);
            AppDataSource.wareTickMap.put(wareId, wareTickList);
        } else
        {
            AppDataSource.wareTickMap.put(wareId, newTickList);
        }
        Message msg = Message.obtain();
        msg.what = BullCommunication.BULL_QUERY_WARE_TICK;
        msg.obj = tdhead.getM_nCount();

        handle.sendMessage(msg);
    }

    @Override
    public int OnRecvRawData(byte[] data, int len)
    {
        return 0;
    }

    /**
     * Only marks the disconnect; the next OnConnected sees bReConnect and logs in again. The
     * listener's OnDisconnect is not called.
     */
    @Override
    public void OnDisconnect(int port)
    {
        bReConnect = true;
        INBUtils.logE("BullRequestManager,java OnDisconnect()", "-----------------");
    }

    /**
     * On a reconnect, a wait dialog names the side that came back. In front mode, a connection
     * with either static front flag set logs in on this port. Otherwise a first successful connect
     * goes to reqMgrEvent. The last branch, reached when ret is false or bReConnect is true, logs
     * in again only if bReConnect is set. Non-front mode is the same without the flag check.
     */
    @Override
    public void OnConnected(boolean ret)
    {
        if (bReConnect)
        {
            if (serverPort == Config.QS_SERVER_PORT)
            {
                BullBaseActivity.showWaitDailog("", "QS网络已连接...", true);
            } else if (serverPort == Config.TS_SERVER_PORT)
            {
                BullBaseActivity.showWaitDailog("", "TS网络已连接...", true);
            }
        }
        if (Config.BULL_FRONT)
        {
            // && binds tighter than ||, so this reads (ret && qsLoginFront) || (ret &&
            // tsLoginFront). Because both flags are static, a set quote flag also makes a trade
            // connection log in, and the reverse.
            if (ret && qsLoginFront || ret && tsLoginFront)
            {
                if (serverPort == Config.QS_SERVER_PORT)
                {
                    quotLogin(Config.QUOT_USER, Config.QUOT_PASS);
                } else if (serverPort == Config.TS_SERVER_PORT)
                {
                    // Both values are null if traderLogin never ran, and traderLogin would then
                    // throw on getBytes.
                    String userName = AppDataSource.traderInfoMap.get(ConstantUtil.TC_USER_NAME);
                    String userPas = AppDataSource.traderInfoMap.get(ConstantUtil.TC_USER_PAS);
                    traderLogin(userName, userPas);
                }
            } else if (ret && !bReConnect)
            {
                INBUtils.logE("BullRequestManager,java OnConnectd()", "-----------------");
                if (reqMgrEvent != null)
                {
                    reqMgrEvent.OnConnected(ret);
                }
            } else
            {
                if (serverPort == Config.QS_SERVER_PORT)
                {
                    if (bReConnect)
                    {
                        quotLogin(Config.QUOT_USER, Config.QUOT_PASS);
                    }
                } else if (serverPort == Config.TS_SERVER_PORT)
                {
                    if (bReConnect)
                    {
                        String userName = AppDataSource.traderInfoMap.get(ConstantUtil.TC_USER_NAME);
                        String userPas = AppDataSource.traderInfoMap.get(ConstantUtil.TC_USER_PAS);
                        traderLogin(userName, userPas);
                    }
                }
            }
        } else
        {
            if (ret && !bReConnect)
            {
                INBUtils.logE("BullRequestManager,java OnConnectd()", "-----------------");
                if (reqMgrEvent != null)
                {
                    reqMgrEvent.OnConnected(ret);
                }
            } else
            {
                if (serverPort == Config.QS_SERVER_PORT)
                {
                    if (bReConnect)
                    {
                        quotLogin(Config.QUOT_USER, Config.QUOT_PASS);
                    }
                } else if (serverPort == Config.TS_SERVER_PORT)
                {
                    if (bReConnect)
                    {
                        String userName = AppDataSource.traderInfoMap.get(ConstantUtil.TC_USER_NAME);
                        String userPas = AppDataSource.traderInfoMap.get(ConstantUtil.TC_USER_PAS);
                        traderLogin(userName, userPas);
                    }
                }
            }
        }
    }

    /**
     * 关闭交易链接
     */
    public void shutDownTS()
    {
        // Clears the static slot first, so the next getTradeInstance builds a new manager, then
        // turns off isReconnect before stopping the socket service. It clears instanceTrade
        // whichever instance it is called on.
        instanceTrade = null;
        sockManager.isReconnect = false;
        sockManager.stopService();
    }

    /**
     * 关闭行情链接
     */
    public void shutDownQS()
    {
        // Quote counterpart of shutDownTS: it clears instanceQuot, turns off isReconnect and stops
        // this instance's socket service.
        instanceQuot = null;
        sockManager.isReconnect = false;
        sockManager.stopService();
    }

    @Override
    public void OnError()
    {
        INBUtils.logE("BullRequestManager,java OnError()", "请求出错");
    }

    @Override
    public void OnTimeout()
    {
        INBUtils.logE("BullRequestManager,java OnTimeout()", "请求超时");
    }

    public Handler getHandler()
    {
        return handle;
    }

    /**
     * Replaces the receiver for all later answer messages. Messages already posted stay targeted
     * at the previous handler.
     */
    public void setHandler(Handler handle)
    {
        this.handle = handle;
    }

    /**
     * Callback for the owner of a manager. An instance keeps the single listener passed when it
     * was created.
     */
    public interface BullRequestManagerEvent
    {
        void OnConnected(boolean isConnect);

        void OnDisconnect();
    }
}
