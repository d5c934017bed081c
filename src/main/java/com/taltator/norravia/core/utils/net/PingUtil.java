/*
 * Drains the standard output of a ping process that has already been started, and parses ping
 * summary text into a route record. execute returns the collected text, executeResult returns only
 * the exit code, and getRTT and getPacketLoss pick values out of text like the text execute
 * returns. Both execute methods destroy the process they are given, so each Process can be passed
 * in only once.
 */
package com.taltator.norravia.core.utils.net;

import android.text.TextUtils;

import com.taltator.norravia.core.model.NetWorkReportReq;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingUtil {

    public PingUtil() {
    }


    /**
     * 执行命令并且输出结果
     */
    public String execute(Process process) {
        if(process == null) {
            return "";
        }
        this.toString();
        // Output is read to its end before waitFor, so the child is not left blocked on a full
        // output pipe. On any exception the text read so far is returned.
        StringBuilder receiceData = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            while (line != null) {
                receiceData.append(line).append("\n");
                line = reader.readLine();
                LogUtil.i(Thread.currentThread().getName()+"---"+line);
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return receiceData.toString();
    }


    /**
     * 执行命令但不关注结果输出
     */
    public int executeResult(Process process) {
        // -1 stands for a null process or a failed read or wait; otherwise ping's own exit code is
        // returned, where 0 means a reply arrived.
        int result = -1;
        if(process == null){
            return result;
        }
        this.toString();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            while (line != null) {
                line = reader.readLine();
            }
            reader.close();
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;

    }

    public NetWorkReportReq.RouteDTO getRTT(String output,String host) {
        NetWorkReportReq.RouteDTO bean = new NetWorkReportReq.RouteDTO();
        bean.setHost(host);
        if(!TextUtils.isEmpty(output)) {
            try {
                // 19 is the length of "min/avg/max/mdev" plus " = ". For "rtt min/avg/max/mdev =
                // 0.377/0.400/0.512/0.050 ms" the split gives best 0.377, avg 0.400 and worst
                // 0.512.
                int a = output.indexOf("min/avg/max/mdev") + 19;
                String tmp = output.substring(a);
                String[] tmp2 = tmp.split("/");
                bean.setPackageLoss(getPacketLoss(output));
                // Last is the four characters after the final "time=", e.g. "12.5" from "time=12.5
                // ms".
                bean.setLast(output.substring(output.lastIndexOf("time=") + 5, output.lastIndexOf("time=") + 9));
                bean.setBest(tmp2[0]);
                bean.setAvg(tmp2[1]);
                bean.setWrst(tmp2[2]);
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty output or any parse exception leaves only the host and an average of "0" set.
        bean.setAvg("0");
        return bean;
    }

    /***
     * 获取丢包率
     * @param msg
     * @return
     */
    public static String getPacketLoss(String msg){
        if(msg!= null) {
            try {
                // 9 below is the length of "received,". For "3 received, 0% packet loss" the
                // result is " 0 ", spaces kept. If "received," is absent, substring(-1) throws and
                // "-1" is returned.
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
