/*
 * Builds an execute request from a command ID, a count of parameter values, the values and a
 * trailing maximum length, or decodes one from received bytes. The constructor writes the command
 * ID and a zero count, and each addParameterValue appends one value and raises parameterCount.
 * send then patches that count into the first message block and appends maxLength, so every value
 * has to be added before send.
 */
package com.zendalix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

/** FMExecuteRequest protocol message */
public class FMExecuteRequest extends ProtocolMessage
{
  /** CMD_FM_EXECUTE_REQUEST */
  static private final short CMD_FM_EXECUTE_REQUEST = 0x0065;

  private int commandID;
  private int parameterCount;
  private long maxLength;

  /** Outgoing query */
  public FMExecuteRequest(int commandID, long maxLength)
    {
      super(CMD_FM_EXECUTE_REQUEST);
      this.commandID = commandID;
      parameterCount = 0;
      this.maxLength = maxLength;

      // Add the header information
      // Params count is set when sending
      addParameter16(this.commandID);
      addParameter16(parameterCount);
  }
  
  short addParameterValue(int parameterID,
                          short type,
                          short paramFlags,
                          long paramDataSize,
                          byte[] paramData)
    {
      addParameter16(parameterID);
      addParameter8(type);
      addParameter8(paramFlags);
      addParameter64(paramDataSize);
      addParameter(paramData);

      parameterCount++;

      return 0;
    }
    
  public FMExecuteRequest(byte [] message)
    {
      super(message);
    }
  
  short addParameterValue(int parameterID,
                          short type,
                          short paramFlags,
                          long paramDataSize,
                          String value)
    {
      addParameter16(parameterID);
      addParameter8(type);
      addParameter8(paramFlags);  
      try
    	  {
          // The size written is the UTF-8 byte count, not the character count: "é" is one
          // character but two bytes. The paramDataSize argument goes unused here.
          addParameter64(value.getBytes("UTF-8").length);
          addParameter(value.getBytes("UTF-8"));
    	  }
      catch (UnsupportedEncodingException e)
    	  {}
      parameterCount++;

      return 0;
    }
  
  
  /** A stream value: its bytes go out in the byte[] form's layout */
  short addParameterValue(int parameterID, short type, InputStream value)
    {
      try
        {
          // The whole stream is read into memory and sent with flags 0. A read failure is rethrown
          // unchecked because this method declares no IOException.
          byte[] bytes = value.readAllBytes();
          return addParameterValue(parameterID, type, (short) 0, bytes.length, bytes);
        }
      catch (IOException e)
        {
          throw new UncheckedIOException(e);
        }
    }

  public boolean extract()
  {
    commandID = getParameter16();
    parameterCount = getParameter16();
    // the values come before maxLength: id, type, flags, size, data
    for (int i = 0; i < parameterCount; i++)
      {
        // Each value's id, type and flags are read and dropped, and its data is skipped, only to
        // reach maxLength, which follows all the values.
        getParameter16();
        getParameter8();
        getParameter8();
        getParameter(new byte[(int) getParameter64()]);
      }
    maxLength = getParameter64();
    
    extracted = true;
    return true;
  }

  public int getCommandID()
  {
    if (!extracted) extract();
    return commandID;
  }
  
  public long getMaxLength()
  {
    if (!extracted) extract();
    return maxLength;
  }

  public boolean send(FMStream s)
  {
    MessageBlock messageBlock = (MessageBlock) messageBlocks.get(0);
    messageBlock.setItemCount(7, parameterCount);
    addParameter64(maxLength);
    // Send the query data
    return super.send(s);
  }

}
