/*
 * Carries one SQL string in a prepare request: the String constructor writes it for sending, and
 * getSql decodes it once from a received message.
 */
package com.zendalix.jdbc;

/** FMPrepareRequest protocol message */
public class FMPrepareRequest extends ProtocolMessage
{
  /** CMD_FM_PREPARE_REQUEST */
  static private final short CMD_FM_PREPARE_REQUEST = 0x006B;

  private String sql;

  /** Outgoing query */
  public FMPrepareRequest(String sql)
    {
      super(CMD_FM_PREPARE_REQUEST);
      addParameter(sql);
    }

  /** Incoming query */
  public FMPrepareRequest(byte [] message)
    {
      super(message);
    }

  public boolean extract()
    {
      sql = getParameter();
      extracted = true;
      return true;
    }

  public String getSql()
    {
      if (!extracted) extract();
      return sql;
    }  
}
