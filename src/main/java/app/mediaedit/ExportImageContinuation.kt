package app.mediaedit
