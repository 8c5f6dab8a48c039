package com.sollavo.im.sdk.components.trans.handler.connect;

import java.util.Map;

/**
 * 和服务器交互的处理策略接口
 * <p>
 * v2的创建一个消息的时候，必须有两个包头<br/>
 * 标志包头，表示消息来源<br/>
 * 长度包头，表示消息的长度<br/>
 * <p>
 * 然后数据包每次都有这几个部分组成(0-indexed)<br/>
 * [0-1] 头标志 {0x14 0x15}<br/>
 * [2]	授权相关(后4位代表消息类型)<br/>
 * [3]	业务（消息来源（第一个命令））<br/>
 * [4] 	业务id（消息来源（第二个命令））<br/>
 * <br/>
 * 根据type的类型，在业务类型协议方向，由commandStack([3])、commandID([4])来共同表示消息来源
 * <p>
 * 这里极其容易出现bug，慎重！
 */

public interface ITransStrategy {

    /**
     * {@value}
     */
    int ENCRYPT_HAS_PAYLOAD = 0x3;

    /**
     * {@value}
     */
    int ENCRYPT_HAS_PAYLOAD_ERROR = 11;


    /**
     * {@value}历史消息标志
     */
    String HISTORY_MESSAGE = "88888";

    /**
     * {@value}一般消息标志
     */
    String SYNC_MESSAGE = "99999";


    /**
     * 该方法一般用在发消息的时候
     *
     * @param map       参数包含 open_id,device_id,product_id,chanel_id,cp_id
     * @param otherArgs 其他参数
     */
    void process(Map<String, Object> map, byte[] otherArgs);


}
