package com.albevex.core.kotlin.failure

/**
 * Why a request to the server gave no result: no network, or the server failed or answered with
 * an error status.
 */
sealed class Failure {
    class NetworkConnection : Failure()
    class ServerError : Failure()
}
