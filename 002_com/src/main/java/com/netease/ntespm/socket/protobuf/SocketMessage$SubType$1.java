package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

/**
 * Lookup that protobuf uses to turn a wire number into a SubType constant.
 */
final class SocketMessage$SubType$1 implements Internal.EnumLiteMap<SocketMessage.SubType>
{
  @Override
  public SocketMessage.SubType findValueByNumber(final int number)
  {
    return SocketMessage.SubType.valueOf(number);
  }
}
