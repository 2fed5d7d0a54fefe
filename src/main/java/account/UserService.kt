package account

/** The user service the login view model is built with. */
class UserService
