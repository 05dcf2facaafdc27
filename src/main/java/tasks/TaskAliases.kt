package tasks

/** A listener told when a Play services task completes. */
typealias SuccessListener = com.google.android.gms.tasks.OnCompleteListener<Any?>

/** A Play services task. */
typealias Task<T> = com.google.android.gms.tasks.Task<T>
