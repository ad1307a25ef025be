package cn.zalvelio.tcp.lib;

public abstract interface StdLog
{

    public abstract void error(SocketHandler sockethandler, Socket socket, String text, int code, String detail, int level);
}
