package auth.provider;

/**
 * The server's response that an ExceptionWithResponse carries. No member of it is read here.
 */
public class ServerResponse {

}
