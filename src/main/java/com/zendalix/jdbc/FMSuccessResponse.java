/*
 * Holds a success reply with a 16-bit command ID and a 64-bit affected-row count. A reply from
 * protocol version 11 or later also carries a 64-bit last row ID. Getters decode the received
 * bytes on first use.
 */
package com.zendalix.jdbc;

/** FMSuccessResponse protocol message */
public class FMSuccessResponse extends ProtocolMessage
{
  /** CMD_FM_SUCCESS_RESPONSE */
  static public final short CMD_FM_SUCCESS_RESPONSE = 0x0053;

  private int commandID;
  private long affectedRowCount;
  private short protocolVersion;
  private long lastRowID;

  public FMSuccessResponse(int commandID, long affectedRowCount)
    {
      super(CMD_FM_SUCCESS_RESPONSE);
      addParameter16(commandID);
      addParameter64(affectedRowCount);
    }

  /** Incoming query */
  public FMSuccessResponse(byte [] message)
    {
      super(message);
    }

  /** Incoming reply of a listener speaking protocolVersion: from 11 on it carries a last row ID */
  public FMSuccessResponse(short protocolVersion, byte [] message)
    {
      super(message);
      this.protocolVersion = protocolVersion;
    }

  public boolean extract()
    {
      commandID = getParameter16();
      affectedRowCount = getParameter64();
      // The one-argument byte constructor leaves protocolVersion at 0, so no last row ID is read
      // and getLastRowID returns 0. The sending constructor never writes one.
      if (protocolVersion >= 11) lastRowID = getParameter64();
      extracted = true;
      return true;
    }

  public long getAffectedRowCount()
    {
      if (!extracted) extract();
      return affectedRowCount;
    }  

  public int getCommandID()
    {
      if (!extracted) extract();
      return commandID;
    }  

  public long getLastRowID()
    {
      if (!extracted) extract();
      return lastRowID;
    }
}
