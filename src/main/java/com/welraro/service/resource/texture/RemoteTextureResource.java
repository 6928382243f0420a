package com.welraro.service.resource.texture;

import com.welraro.service.Services;
import com.welraro.util.request.Request;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * {@link TextureResource} for a remote URL: fetches and decodes the image for that URL.
 *
 * <p>Loading is asynchronous ({@link #ensureLoaded} runs the fetch+decode on {@code CompletableFuture.runAsync}).
 * Failed loads are retried up to {@value #MAX_ATTEMPTS} times in total, waiting {@value #RETRY_DELAY_MS} ms
 * between attempts; after that the resource stays permanently failed. While unresolved, the loading code point
 * is used as its font glyph.
 */
public final class RemoteTextureResource extends AbstractTextureResource {

    private static final int MAX_ATTEMPTS = 3;
    /**
     * Two minutes between attempts.
     */
    private static final long RETRY_DELAY_MS = 2 * 60_000L;

    private final String url;

    RemoteTextureResource(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }

    @Override
    protected String debugName() {
        return url;
    }

    @Override
    protected int unresolvedFontCodePoint() {
        return Services.texture.loadingCodePoint();
    }

    @Override
    public boolean isPermanentlyFailed() {
        // A failure counts as temporary until the third failed attempt.
        return failed.get() && attempts.get() >= MAX_ATTEMPTS;
    }

    /**
     * Kicks off the async fetch+decode once, then {@link AbstractTextureResource#complete} receives the frames.
     * Failures retry on a later call after {@value #RETRY_DELAY_MS} ms until the attempt budget is exhausted.
     */
    @Override
    public void ensureLoaded() {
        if (ready) {
            return;
        }
        if (!tryBeginLoad()) {
            return;
        }

        String fetchUrl = url;
        // Runs on the common ForkJoin pool, so complete and fail are called off the calling
        // thread.
        CompletableFuture.runAsync(() -> {
            try {
                Request request = buildRequest(fetchUrl);
                Optional<byte[]> bytes = request.getResponseBytesSafe();
                // An empty response counts as a failed attempt like any exception.
                if (bytes.isEmpty()) {
                    fail(new IllegalStateException("HTTP fetch failed for " + fetchUrl));
                    return;
                }
                complete(ApngDecoder.decode(bytes.get()));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /**
     * Starts a load attempt when idle, on first use, or after a failed attempt has waited out the retry delay.
     * Returns false once {@value #MAX_ATTEMPTS} attempts have failed.
     */
    private boolean tryBeginLoad() {
        if (ready) {
            return false;
        }
        if (failed.get()) {
            if (attempts.get() >= MAX_ATTEMPTS) {
                return false;
            }
            // For example, after a failure at time t, a retry may start from t + 120000 ms.
            if (System.currentTimeMillis() - lastFailAtMs < RETRY_DELAY_MS) {
                return false;
            }
            // When several callers race past the checks, only the one that clears failed goes on
            // to start the retry.
            if (!failed.compareAndSet(true, false)) {
                return false;
            }
        }
        // Only one load may be in flight at a time.
        return loading.compareAndSet(false, true);
    }

    @Override
    protected void onFail(Throwable throwable) {
        // attempts counts failures, not starts, so the third failure gives up.
        int attempt = attempts.incrementAndGet();
        lastFailAtMs = System.currentTimeMillis();
        failed.set(true);
        loading.set(false);
        ready = false;
        if (attempt >= MAX_ATTEMPTS) {
            logger.warn("Failed to load texture {} (attempt {}/{}, giving up)", url, attempt, MAX_ATTEMPTS, throwable);
        } else {
            logger.warn("Failed to load texture {} (attempt {}/{}, retry in {}ms)", url, attempt, MAX_ATTEMPTS, RETRY_DELAY_MS, throwable);
        }
    }

    private static Request buildRequest(String url) {
        // The authenticated request is used only when the URL needs a token and one is present.
        // Otherwise the request is sent plain.
        boolean authenticated = Services.vision.requiresAuthToken(url) && Services.vision.getAuthToken().isPresent();
        return authenticated ? Request.welraro(url) : Request.of(url);
    }
}
