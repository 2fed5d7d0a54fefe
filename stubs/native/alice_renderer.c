/* placeholder until the renderer stand-in is written */
