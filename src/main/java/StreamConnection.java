/*
 * Connection offering data input and output streams, closed with closeConnection.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface StreamConnection {
   DataInputStream openInput();

   DataOutputStream openOutput();

   void closeConnection();
}
