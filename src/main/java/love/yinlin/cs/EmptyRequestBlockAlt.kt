package love.yinlin.cs

// Default no-op request configuration
internal val EmptyRequestBlockAlt: RequestAction = {}
