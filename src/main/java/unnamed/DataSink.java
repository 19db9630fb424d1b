package unnamed;

/**
 * Receiver of downloaded score data; ScoreManager only holds references to it.
 */
public interface DataSink {
}
