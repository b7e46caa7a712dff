/**
 * Builds comma-separated request text: formatText("X") gives "X,<ApplicationID
 * property>,0,0001,,". onStart runs the superclass start and then sets mode to 1; serviceUrl is
 * fixed by the constructor.
 */
public class ServiceRequest extends SmsPublisher {
   public static final char SEPARATOR = ',';
   public static final String APP_ID_KEY = "ApplicationID";
   public String serviceUrl;
   public int mode;

   public ServiceRequest() {
      this.serviceUrl = "http://wap.portal.example";
   }

   public void onStart() {
      super.onStart();
      this.mode = 1;
   }

   public String formatText(String msg) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(msg);
      buffer.append(',');
      buffer.append(GameLoop.app.getAppProperty2("ApplicationID"));
      buffer.append(',');
      buffer.append(0);
      buffer.append(',');
      buffer.append("0001");
      buffer.append(',');
      buffer.append(',');
      return buffer.toString();
   }
}
