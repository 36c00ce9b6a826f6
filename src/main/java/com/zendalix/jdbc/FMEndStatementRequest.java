/*
 * Carries one 16-bit command ID: the int constructor writes it for sending, and getCommandID
 * decodes it from a received message on first use.
 */
package com.zendalix.jdbc;

/** FMEndStatementRequest protocol message */
public class FMEndStatementRequest extends ProtocolMessage
{
  /** CMD_FM_END_STATEMENT_REQUEST */
  static public final short CMD_FM_END_STATEMENT_REQUEST = 0x0073;

  private int commandID;

  public FMEndStatementRequest(int commandID)
    {
      super(CMD_FM_END_STATEMENT_REQUEST);
      addParameter16(commandID);
    }

  /** Incoming query */
  public FMEndStatementRequest(byte [] message)
    {
      super(message);
    }

  public boolean extract()
    {
      commandID = getParameter16();
      extracted = true;
      return true;
    }

  /** Get the command id
   @return the command id
   */
  public int getCommandID()
    {
      if (!extracted) extract();
      return commandID;
    }  
}
