/*
 * Entry point for incoming frames: it parses the header with a HeaderDecor and asks
 * ReceiveInventoryFactory for a strategy by message type, command stack and command ID. Every
 * header except type 2, stack 1, ID 1 is logged.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;
import com.sollavo.im.sdk.utils.LG;

/**
 * <p/>
 * 接受到服务器响应的消息中心
 */

public class ReceiveInventoryCenter implements IHeaderDecor {

    private IHeaderDecor mHeaderDecor;

    public ReceiveInventoryCenter() {
        mHeaderDecor = new HeaderDecor();
    }

    /**
     * 截获原始的消息
     *
     * @param originData 原始的返回数据，可能是心跳，可能是直接返回
     * @return 创建的策略
     */
    public ITransStrategy captureCode(byte[] originData) {
        ProtocolHeader header = loadHeader(originData);
        if (header.getMessageType() != 0x02 || header.getCommandID() != 0x01 || header.getCommandStack() != 0x01) {
            LG.d(header.toString());
        }


        return ReceiveInventoryFactory.getStrategy(header.getMessageType(), header.getCommandStack(), header.getCommandID());
    }


    @Override
    public ProtocolHeader loadHeader(byte[] bytes) {
        return mHeaderDecor.loadHeader(bytes);
    }
}
