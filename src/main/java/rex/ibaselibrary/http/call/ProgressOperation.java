package rex.ibaselibrary.http.call;

/**
 * Callbacks that switch a view between loading, content and failed states; NONE implements all
 * three as no-ops for callers needing no progress display.
 */
public interface ProgressOperation {

    ProgressOperation NONE = new ProgressOperation() {
        @Override
        public void showProgress() {

        }

        @Override
        public void showContent() {

        }

        @Override
        public void showFailed() {

        }
    };

    void showProgress();

    void showContent();

    void showFailed();
}
