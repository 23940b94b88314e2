/*
 * Channel that stores three text/number pairs on top of ChannelBase. The constructor passes its
 * arguments to ChannelBase and starts every pair at "" and 0. All three pairs have setters, but
 * only the third pair can be read back. clone always throws ComponentException with code 702.
 */
package CaldeLor;

public class SshChannel extends ChannelBase {
   private String firstText;
   private int firstNumber;
   private String secondText;
   private int secondNumber;
   private String thirdText;
   private int thirdNumber;

   SshChannel(SshClient clientIn, String channelNameIn, String currentDirectoryIn)
   {
      super(clientIn, channelNameIn, currentDirectoryIn);
      this.firstText = "";
      this.firstNumber = 0;
      this.secondText = "";
      this.secondNumber = 0;
      this.thirdText = "";
      this.thirdNumber = 0;
   }

       public Object clone()
           throws CloneNotSupportedException
       {
           // Thrown unconditionally, so copies of a channel can never be made through clone.
           throw new ComponentException(702, "Clone is not supported by SSHRTChannel.");
       }

       public void setFirstText(String val)
       {
           this.firstText = val;
       }

       public void setFirstNumber(int val)
       {
           this.firstNumber = val;
       }

       public void setSecondText(String val)
       {
           this.secondText = val;
       }

       public void setSecondNumber(int val)
       {
           this.secondNumber = val;
       }

       public String getThirdText()
       {
           return this.thirdText;
       }

       public void setThirdText(String val)
       {
           this.thirdText = val;
       }

       public int getThirdNumber()
       {
           return this.thirdNumber;
       }

       public void setThirdNumber(int val)
       {
           this.thirdNumber = val;
       }
   }
