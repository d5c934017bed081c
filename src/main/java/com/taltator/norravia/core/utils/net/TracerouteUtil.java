/*
 * Builds a traceroute out of ping by raising the TTL one hop at a time. For each TTL, a
 * single-packet ping shows who answered. A "From" line names a router that dropped the packet,
 * while a "from ...: icmp_seq=1 ttl=" line means the target replied, which ends the walk. A
 * three-packet ping with the same TTL then supplies round-trip times. Each hop is reported through
 * the callback both as a formatted text line and as a RouteDTO. destory sets the shared done flag
 * and kills the ping processes recorded in processList.
 */
package com.taltator.norravia.core.utils.net;

import android.text.TextUtils;

import com.taltator.norravia.core.model.NetWorkReportReq;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TracerouteUtil {

    /**
     * The three-packet form supplies RTT values and the one-packet form identifies the hop;
     * execute appends the TTL and the host to each.
     */
    public static final String PING_COMMOND_TRACEROUTE = "ping -c 3 -i 0.2 -s 40 -w 1 -t ";
    public static final String PING_COMMOND_TRACEROUTE_PRE = "ping -c 1 -i 0.2 -s 40 -w 1 -t ";

    private List<Process> processList = new CopyOnWriteArrayList<>();
    boolean done = false;

    public interface ExecuteCallback{
        void onExecuting(String result);
        void onExecutingDao(NetWorkReportReq.RouteDTO res);
        void onCompleted(int ret);
    }

    public void execute(String host, ExecuteCallback callback) {
        Process process = null;
        StringBuilder strBuf = new StringBuilder();
        callback.onExecuting(String.format("traceroute %s\n", host));
        callback.onExecuting(String.format("traceroute to %s 30 hos max, 40 byte packets\n", host));

        done = false;
        int cnt = 1; //ttl从1开始
        // If the target answers at TTL 5, done is set in that iteration, cnt still increments to 6
        // and the loop exits, so onCompleted receives 5. With no answer the loop runs through TTL
        // 30 and reports 30.
        for(; !done && cnt <= MAX_HOP; cnt++){
            String cmd = PING_COMMOND_TRACEROUTE_PRE + cnt + " " + host;
            String cmd_rrt = PING_COMMOND_TRACEROUTE + cnt + " " + host;
            process = null;
            try {
                process = Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String res = new PingUtil().execute(process);
            String res1 = "";
            // The buffer is reused for every hop and cleared here, so each onExecuting call
            // carries a single hop's line, starting with its number.
            strBuf.delete(0, strBuf.length());
            strBuf.append(cnt + ".");
            Matcher matcher = matchRouterIp(res);
            // Router replies are tried first; the output is checked for a reply from the target
            // only when none matches.
            if (matcher.find()) {
                //From 172.20.28.6 icmp_seq=1 ttl=1 time=0.377 ms
                res = subRouteIpString(matcher);
                strBuf.append("\t\t" + res);
                try {
                    process = Runtime.getRuntime().exec(cmd_rrt);
                    processList.add(process); //每步防止阻塞，需要及时释放进程资源
                } catch (IOException e) {
                    e.printStackTrace();
                }
                res1 = new PingUtil().execute(process);
                matchAndAppendRTT(res1, strBuf);
            }else{
                matcher = matchHostIp(res);
                if (matcher.find()) {
                    //: icmp_seq=1 ttl=64 time=0.167 ms
                    done = true;
                    res = matcher.group();
                    strBuf.append("\t\t" + res);
                    try {
                        process = Runtime.getRuntime().exec(cmd_rrt);
                        processList.add(process); //每步防止阻塞，需要及时释放进程资源
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    res1 = new PingUtil().execute(process);
                    matchAndAppendRTT(res1, strBuf);
                } else {
                    // No reply of either kind: res becomes "" and res1 stays "", so getRTT fills
                    // every field with "*".
                    strBuf.append("\t\t *\t\t*\t\t* \t");
                    res = "";
                }
            }

            // The record is built from the three-packet output and the hop address chosen above.
            callback.onExecutingDao(getRTT(res1,res));
            callback.onExecuting(strBuf.toString());
        }
        callback.onCompleted(cnt-1);
    }

    public void destory(){
        done = true;

        if(processList != null && processList.size() > 0){
            for(Process process : processList){
                if(process != null){
                    process.destroy();
                }
            }
        }
    }

    private static final int MAX_HOP = 30;
    /**
     * The lookbehinds keep the prefixes out of each match. RRT yields text such as "0.377 ms",
     * ROUTE_IP a dotted IPv4 address after "From ", and HOST_IP everything between "from " and ":
     * icmp_seq=1 ttl=", which may include a host name and a bracketed address.
     */
    private static final String REGEX_RRT = "(?<=time=).*?ms";
    private static final String REGEX_ROUTE_IP = "(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}";
    private static final String REGEX_HOST_IP = "(?<=from ).*(?=: icmp_seq=1 ttl=)";

    /**
     * Always appends three tab-separated columns, using "*" for each of the three time values not
     * found in the output.
     */
    private StringBuilder matchAndAppendRTT(String res, final StringBuilder strBuf) {
        Matcher matcher = matchRTT(res);
        strBuf.append("\t\t");
        for (int i = 0; i < 3; ++i) {
            if (matcher.find()) {
                res = matcher.group();
                strBuf.append(res).append("\t\t");
            } else {
                strBuf.append("*").append("\t\t");
            }
        }

        strBuf.append("\t");

        return strBuf;
    }

    private Matcher matchRouterIp(CharSequence input) {
        Pattern pattern = Pattern.compile(REGEX_ROUTE_IP);
        return pattern.matcher(input);
    }

    private Matcher matchRTT(CharSequence input) {
        Pattern pattern = Pattern.compile(REGEX_RRT);
        return pattern.matcher(input);
    }

    private Matcher matchHostIp(CharSequence input) {
        Pattern pattern = Pattern.compile(REGEX_HOST_IP);
        return pattern.matcher(input);
    }

    /**
     * Drops everything up to and including the first '(' of the match, if there is one; otherwise
     * the matched text is returned unchanged.
     */
    private String subRouteIpString(Matcher matcher) {
        String res;
        res = matcher.group();
        // 截掉'('及其之前的部分
        int begin_pos = res.indexOf('(');
        if (begin_pos >= 0) {
            res = res.substring(begin_pos + 1);
        }
        return res;
    }

    /**
     * Parses the same way as PingUtil.getRTT, but on empty output or a parse error every field
     * becomes "*", including the host when it is empty.
     */
    public NetWorkReportReq.RouteDTO getRTT(String output,String host) {
        NetWorkReportReq.RouteDTO bean = new NetWorkReportReq.RouteDTO();
        bean.setHost(host);
        if(!TextUtils.isEmpty(output)) {
            try {
                int a = output.indexOf("min/avg/max/mdev") + 19;
                String tmp = output.substring(a);
                String[] tmp2 = tmp.split("/");
                bean.setPackageLoss(getPacketLoss(output));
                bean.setLast(output.substring(output.lastIndexOf("time=") + 5, output.lastIndexOf("time=") + 9));
                bean.setBest(tmp2[0]);
                bean.setAvg(tmp2[1]);
                bean.setWrst(tmp2[2]);
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bean.setHost(TextUtils.isEmpty(host) ? "*" : host);
        bean.setPackageLoss("*");
        bean.setLast("*");
        bean.setBest("*");
        bean.setAvg("*");
        bean.setWrst("*");
        return bean;
    }

    /***
     * 获取丢包率
     * @param msg
     * @return
     */
    public static String getPacketLoss(String msg){
        // Same extraction as PingUtil.getPacketLoss: the text between "received," and "packet"
        // with the percent sign removed, or "-1" when that fails.
        if(msg!= null) {
            try {
                int a = msg.indexOf("received,");
                msg = msg.substring(a);
                int b = msg.indexOf("packet");
                msg = msg.substring(9, b);
                msg = msg.replace("%", "");
                return msg;
            } catch (Exception e) {
                e.printStackTrace();
                return "-1";
            }
        }else {
            return "-1";
        }
    }
}
