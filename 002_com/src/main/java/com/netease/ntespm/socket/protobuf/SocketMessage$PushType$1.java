package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

/**
 * Lookup that protobuf uses to turn a wire number into a PushType constant.
 */
final class SocketMessage$PushType$1 implements Internal.EnumLiteMap<SocketMessage.PushType>
{
  @Override
  public SocketMessage.PushType findValueByNumber(final int number)
  {
    return SocketMessage.PushType.valueOf(number);
  }
}
