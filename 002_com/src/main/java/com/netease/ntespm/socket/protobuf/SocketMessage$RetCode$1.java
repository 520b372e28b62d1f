package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

/**
 * Lookup that protobuf uses to turn a wire number into a RetCode constant.
 */
final class SocketMessage$RetCode$1 implements Internal.EnumLiteMap<SocketMessage.RetCode>
{
  @Override
  public SocketMessage.RetCode findValueByNumber(final int number)
  {
    return SocketMessage.RetCode.valueOf(number);
  }
}
