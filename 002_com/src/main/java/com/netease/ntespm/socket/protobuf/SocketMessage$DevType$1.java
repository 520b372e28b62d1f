package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

/**
 * Lookup that protobuf uses to turn a wire number into a DevType constant.
 */
final class SocketMessage$DevType$1 implements Internal.EnumLiteMap<SocketMessage.DevType>
{
  @Override
  public SocketMessage.DevType findValueByNumber(final int number)
  {
    return SocketMessage.DevType.valueOf(number);
  }
}
