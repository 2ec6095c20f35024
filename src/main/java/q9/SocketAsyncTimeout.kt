package q9

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger
import okio.AsyncTimeout

internal class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
  /**
   * Closing the socket makes a blocked read or write on it fail. Close failures are logged, not
   * thrown.
   */
  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e)
    } catch (e: AssertionError) {
      if (isAndroidGetsocknameError(e)) {
        // Only this known close failure is logged; any other assertion error propagates.
        logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e)
      } else {
        throw e
      }
    }
  }

  override fun newTimeoutException(cause: IOException?): IOException {
    // The cause is chained when given, so the timeout keeps its origin.
    val ioe = SocketTimeoutException("timeout")
    if (cause != null) {
      ioe.initCause(cause)
    }
    return ioe
  }
}

private fun logger(): Logger = Logger.getLogger("okio.Okio")

/** Android's socket close can fail with an AssertionError caused by a failed getsockname. */
private fun isAndroidGetsocknameError(e: AssertionError): Boolean =
  e.cause != null && e.message?.contains("getsockname failed") == true
